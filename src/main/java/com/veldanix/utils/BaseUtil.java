/*
 * Static helpers for converting units, identifying the phone, checking storage and network, and
 * showing short toasts. None of them keeps state.
 */
package com.veldanix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 常用的工具方法
 */
public class BaseUtil {

	/** 开机广播 */
	public static final String strBoot = "android.intent.action.BOOT_COMPLETED";

	/** 微信支付结果广播 */
	public static final String PAY_BACK_ACTION = "com.veldanix.tachograph.PAY_BACK";

	/** dp 转 px */
	public static int dip2px(Context ctx, float dp) {
		float density = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// giving 5, where plain truncation would give 4.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 手机标识：IMEI，取不到时用 ANDROID_ID；不会返回 null
	 */
	public static String getDeviceId(Context ctx) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// The IMEI read can throw, for example without phone permission, and a null manager
			// throws too; both are caught and fall back to ANDROID_ID.
			id = tm.getDeviceId();
		} catch (Exception e) {
			id = null;
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// An empty string stands in when neither id is available, so callers need no null check.
		return id == null ? "" : id;
	}

	/** SD 卡根目录，没有挂载时为 null */
	public static String getSdcardDir() {
		// SDCardUtil is asked for the path only when external storage is mounted.
		return hasSDCard() ? SDCardUtil.getSDCardPath() : null;
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasInternet(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
