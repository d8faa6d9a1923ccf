/*
 * Opens the system Wi-Fi settings screen from any context.
 */
package com.veldanix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 网络设置
 */
public class NetWorkTypeUtil {

	/** 打开系统 Wi-Fi 设置 */
	public static void jumpNetWorkSetting(Context ctx) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		if (!(ctx instanceof Activity)) {
			// Starting an activity from a non-Activity context needs NEW_TASK, or the platform
			// throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}
}
