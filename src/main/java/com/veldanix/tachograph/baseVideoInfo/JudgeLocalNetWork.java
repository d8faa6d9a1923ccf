/*
 * Decides whether the camera device is reached on the local network or remotely, and reports the
 * outcome asynchronously through IScanInfo with a NetWorkFlag value. judgeNetWorkType is the entry
 * point: mobile data reports remote, Wi-Fi goes on to judgeWIFI, and no connection can open a
 * settings prompt. On a Wi-Fi whose SSID contains a LocalWIFI tag, a LAN scan looks for the device
 * and, when it is found, writes its id and IP into the application's LocalWIFI. scannerCount is
 * shared across the repeated scans of one check.
 */
package com.veldanix.tachograph.baseVideoInfo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.veldanix.base.LogMgr;
import com.veldanix.tachograph.GApplication;
import com.veldanix.tachograph.R;
import com.veldanix.utils.NetWorkTypeUtil;
import com.rak.lx520.sdk.Scanner;

import java.net.InetAddress;
import java.util.Map;

/**
 * 获取局域网信息
 */
public class JudgeLocalNetWork {

	private Context ctx;
	private IScanInfo scanInfo;
	private Scanner _scanner;
	private GApplication app;
	private int scannerCount = 0;
	private boolean isPopSet;
	private LocalWIFI localWifi;

	public JudgeLocalNetWork(Context ctx, IScanInfo scanInfo, boolean isPopSet) {
		this.isPopSet = isPopSet;
		this.ctx = ctx;
		this.scanInfo = scanInfo;
		this.app = (GApplication) ctx.getApplicationContext();
		localWifi = app.getLocalWIFI();
	}

	public JudgeLocalNetWork(Context ctx, IScanInfo scanInfo) {
		// Defaults to showing the network-settings prompt when no connection is found.
		this(ctx, scanInfo, true);
	}

	/**
	 * 扫描局域网信息
	 */
	private void scanInfo() {
		_scanner = new Scanner(ctx);
		_scanner.setOnScanOverListener(new Scanner.OnScanOverListener() {

			@Override
			public void onResult(Map<InetAddress, String> hosts,
					InetAddress self) {

				for (Map.Entry<InetAddress, String> active : hosts
						.entrySet()) {
					String _deviceIp = active.getKey().getHostAddress();
					String _deviceId = active.getValue();
					// The first host whose name contains the device domain string wins. Its name
					// and address are stored, the connection is marked local, and the counter is
					// reset for the next check.
					if (_deviceId.indexOf("rakwireless.com") > -1) {
						app.getLocalWIFI().setDeviceId(_deviceId);
						app.getLocalWIFI().setIsremote(false);
						app.getLocalWIFI().setIp(_deviceIp);
						scanInfo.scanResultInfo(NetWorkFlag.localtion);
						scannerCount = 0;
						return;
					}
				}
				// 未找到设备时重新扫描，最多重试两次
				if (scannerCount < 2)
					scanInfo();
				else {
					scanInfo.scanResultInfo(NetWorkFlag.remote);
				}
				// The counter is raised after the next scan has been started. Values 0 and 1 start
				// another scan and 2 reports remote, so at most three scans run before giving up.
				scannerCount++;
			}
		});

		_scanner.scanAll();
	}

	/**
	 * 判断网络类型
	 */
	public boolean judgeNetWorkType() {
		// Returns true whenever mobile data or Wi-Fi is connected, even though the local or remote
		// result arrives later through the callback. It returns false for no connection or any
		// exception.
		boolean connected = true;
		try {
			ConnectivityManager mConnectivity = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = mConnectivity.getActiveNetworkInfo();
			if (netinfo != null && netinfo.isConnected()
					&& netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				app.getLocalWIFI().setIsremote(true);
				scanInfo.scanResultInfo(NetWorkFlag.remote);
			} else if (netinfo != null && netinfo.isConnected()
					&& netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				judgeWIFI();
			} else {
				// With isPopSet false, no callback is made in this case, and only the false return
				// signals it.
				if (isPopSet) {
					handlePopTip();
					scanInfo.scanResultInfo(NetWorkFlag.closeNetWork);
				}
				connected = false;
			}
		} catch (Exception ex) {
			LogMgr.ex("judgeNetWorkType", ex);
			connected = false;
		}
		return connected;
	}

	/**
	 * 判断是局域网还是广域网
	 */
	private void judgeWIFI() {
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Only SSIDs containing one of the first two LocalWIFI.WIFITAG entries trigger a scan; any
		// other Wi-Fi is treated as remote without scanning.
		if (wifiInfo.getSSID() != null && wifiInfo.getSSID().length() > 0
				&& (wifiInfo.getSSID().indexOf(LocalWIFI.WIFITAG[0]) > -1
						|| wifiInfo.getSSID().indexOf(LocalWIFI.WIFITAG[1]) > -1)) {
			scannerCount = 0;
			scanInfo();
		} else {
			scanInfo.scanResultInfo(NetWorkFlag.remote);
		}
	}

	/**
	 * 处理网络提示
	 */
	@SuppressLint("InflateParams")
	public void handlePopTip() {
		final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
		View dialogView = LayoutInflater.from(ctx).inflate(
				R.layout.windows_pop, null);
		Button btn_yes = (Button) dialogView.findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NetWorkTypeUtil.jumpNetWorkSetting(ctx);
			}
		});
		Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Declining is reported as cancelSet, while accepting only opens the system
				// settings and reports nothing.
				scanInfo.scanResultInfo(NetWorkFlag.cancelSet);
			}
		});
		dialog.show();
		// The custom layout is set after show(), because the dialog installs its own layout when
		// first shown and would replace a view set earlier.
		dialog.getWindow().setContentView(dialogView);
	}
}
