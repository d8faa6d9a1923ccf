/*
 * Checks the server for a newer app version and leads the user through downloading it.
 * updateVersionPost sends the installed versionName as "localVersion" to the "CheckUpdateVersion2"
 * action. Its result always reaches updateVersionInfo: either the parsed UpdateVersion, or a
 * made-up one with haveNewVersion "0". handleUpdateVersion shows a confirm dialog. Yes goes to
 * popUpdateInfo, which checks for an SD card and then runs DownFile behind a progress dialog, and
 * No calls cancelResult. The confirm dialog is kept in alertDialog so that setUpdateDialog can
 * close it from outside.
 */
package com.veldanix.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.veldanix.base.BaseSharedPreferences;
import com.veldanix.base.DownFile;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.UpdateVersion;
import com.veldanix.utils.BaseUtil;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateBusiness {

	/**
	 * Callbacks for the caller: the version check result, and the user declining the update.
	 */
	public interface IUpdateVersion {

		void cancelResult();

		void updateVersionInfo(UpdateVersion obj);
	}

	private IUpdateVersion versionInfo;

	private Context ctx;
	private AlertDialog alertDialog;

	/**
	 * isLoading and isTip are only passed on to the HttpPostThread constructor.
	 */
	private boolean isLoading;
	private boolean isTip;

	public UpdateBusiness(Context ctx, IUpdateVersion versionInfo,
			boolean isLoading, boolean isTip) {
		this.ctx = ctx;
		this.versionInfo = versionInfo;
		this.isLoading = isLoading;
		this.isTip = isTip;
	}

	/**
	 * @检查更新 更新版本信息 升级包名
	 */
	public void updateVersionPost() {
		// Any failure in this block, such as getPackageInfo throwing NameNotFoundException, is
		// only printed, and the callback is then never called.
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = ctx.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					ctx.getPackageName(), 0);
			String version = packInfo.versionName;

			HttpPostThread http = new HttpPostThread(ctx, isLoading, isTip);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("localVersion", version));
			http.setParams(params);
			http.start_Thread("CheckUpdateVersion2", params,
					new HttpPostThread.PostUICallBack() {

						@Override
						public void postUICallBack(ResponseInfo obj) {
							// A "Fail" status, a null response and any other status all give the
							// same result: an UpdateVersion marked "0".
							if (obj != null
									&& "Success".equals(obj.getStatus())) {
								UpdateVersion version = obj
										.getObject(UpdateVersion.class);
								versionInfo.updateVersionInfo(version);
							} else if (obj != null
									&& "Fail".equals(obj.getStatus())) {
								UpdateVersion version = new UpdateVersion();
								version.setHaveNewVersion("0");
								versionInfo.updateVersionInfo(version);
							} else {
								UpdateVersion version = new UpdateVersion();
								version.setHaveNewVersion("0");
								versionInfo.updateVersionInfo(version);
							}
						}
					}, "正在请求数据");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void judgeUpdateWay(UpdateVersion version) {
		handleUpdate(version);
	}

	private void handleUpdate(UpdateVersion version) {
		handleUpdateVersion(version);
	}

	/**
	 * @param 是否不再需要强制更新
	 */
	private void recordIsFirstNeed(boolean isFirst) {
		BaseSharedPreferences util = new BaseSharedPreferences(ctx);
		util.saveBoolean("isFirst", isFirst);
	}

	/**
	 * @获取是否需要强制更新
	 * @return
	 */
	private boolean getIsFirstNeed() {
		BaseSharedPreferences util = new BaseSharedPreferences(ctx);
		return util.getBoolean("isFirst", true);
	}

	/**
	 * @升级版本
	 */
	public void handleUpdateVersion(final UpdateVersion version) {
		final String latestVersion = version.getVersionName();

		final AlertDialog updateialog = new AlertDialog.Builder(ctx).create();
		// Each call replaces the stored dialog, so setUpdateDialog only closes the one shown most
		// recently.
		alertDialog = updateialog;
		View view = LayoutInflater.from(ctx).inflate(com.veldanix.tachograph.R.layout.down_updatetip,
				null);
		TextView tv_content = (TextView) view.findViewById(com.veldanix.tachograph.R.id.tv_content);

		TextView tv_version = (TextView) view.findViewById(com.veldanix.tachograph.R.id.tv_version);
		// The version text is the latest versionName placed between two string resources.
		tv_version.setText(ctx.getString(R.string.nsdk_string_route_plan_lack_data_4) + latestVersion
				+ ctx.getString(R.string.nsdk_string_route_plan_lack_data_5));
		Button btn_yes = (Button) view.findViewById(com.veldanix.tachograph.R.id.btn_yes);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateialog.dismiss();
				// The confirm dialog closes before the progress dialog opens, so the two are never
				// shown together.
				popUpdateInfo(version.getAPKUrl(), version.getVersionName());
			}
		});
		Button btn_no = (Button) view.findViewById(com.veldanix.tachograph.R.id.btn_no);
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateialog.cancel();
				versionInfo.cancelResult();
			}
		});
		updateialog.show();
		// The custom view is set after show(), because show() builds the dialog's default window
		// content, which this call then replaces.
		updateialog.getWindow().setContentView(view);
	}

	/**
	 * @弹出更新进度条
	 */
	public void popUpdateInfo(String downloadUrl, final String latestVersion) {

		// With no SD card, no dialog is built; message 1 goes to messageHandler, which shows a
		// toast instead.
		if (!BaseUtil.hasSDCard()) {
			Message msg = messageHandler.obtainMessage();
			msg.what = 1;
			messageHandler.sendMessage(msg);
		} else {

			final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
			View view = LayoutInflater.from(ctx).inflate(
					com.veldanix.tachograph.R.layout.down_progressbar, null);
			final ProgressBar pb = (ProgressBar) view
					.findViewById(com.veldanix.tachograph.R.id.pb_down);
			TextView tv_tipInfo = (TextView) view.findViewById(com.veldanix.tachograph.R.id.tv_tipInfo);
			TextView tv_down_speed = (TextView) view
					.findViewById(com.veldanix.tachograph.R.id.tv_down_speed);
			TextView tv_package = (TextView) view.findViewById(com.veldanix.tachograph.R.id.tv_package);
			Button btn_cancel = (Button) view.findViewById(com.veldanix.tachograph.R.id.btn_cancel);
			dialog.show();
			dialog.getWindow().setContentView(view);

			// DownFile gets the application context, the dialog and the views it fills in with
			// progress, speed and size.
			final DownFile downApk = new DownFile(ctx.getApplicationContext(),
					downloadUrl, latestVersion, dialog, pb, tv_tipInfo,
					tv_down_speed, tv_package);
			downApk.execute();

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel stops the task with interruption, calls DownFile's own cancelDown,
					// and then closes the dialog.
					downApk.cancel(true);
					downApk.cancelDown();
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * @没有SD卡时弹出提示的Handler
	 */
	private Handler messageHandler = new Handler() {
		// The Handler was built with no Looper argument, so it runs on the Looper of the thread
		// that created this object. Only what == 1 is handled.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				CustomToast.showCustomToast(ctx, ctx.getString(R.string.nsdk_string_route_plan_lack_data_6));
				break;
			}
		}
	};

	public void setUpdateDialog() {
		// Only a dialog that exists and is still showing is dismissed, so calling this before any
		// dialog or after one has closed does nothing.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
