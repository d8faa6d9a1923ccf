/*
 * Checks for an SD card through BaseUtil and returns the external storage root path.
 */
package com.veldanix.utils;

import android.os.Environment;

/**
 * SD 卡信息
 */
public class SDCardUtil {

	public static boolean isExistSDCard() {
		return BaseUtil.hasSDCard();
	}

	/** SD 卡根目录，不以 "/" 结尾 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
