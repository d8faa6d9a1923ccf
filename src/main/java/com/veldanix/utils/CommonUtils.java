/*
 * Builds per-user folder paths under the SD card, creating the folders on each call. It also
 * stores the chosen language code in the settings file, and changeAppLanguage applies a code to a
 * Resources object.
 */
package com.veldanix.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.veldanix.base.BaseSharedPreferences;

import java.io.File;
import java.util.Locale;

/**
 * 用户目录和语言设置
 */
public class CommonUtils {

	private static final String LANGUAGE_KEY = "language";

	/** 用户根目录：SD卡/Runo/用户ID/ */
	private static String getUserDir(String userID) {
		// For user "u1" this gives <sdcard>/Runo/u1/; a null userID becomes a folder named "null".
		return SDCardUtil.getSDCardPath() + "/Runo/" + userID + "/";
	}

	private static String makeDir(String path) {
		// mkdirs' result is ignored, so the path comes back whether or not the folder exists or
		// could be made.
		new File(path).mkdirs();
		return path;
	}

	/** 照片目录，以 "/" 结尾 */
	public static String getPhotoPath(String userID) {
		return makeDir(getUserDir(userID) + "photo/");
	}

	/** 从设备下载的视频目录，不以 "/" 结尾 */
	public static String getDownVideoPath(String userID) {
		return makeDir(getUserDir(userID) + "downvideo");
	}

	/** 手机录制的视频目录，不以 "/" 结尾 */
	public static String getVideoPath(String userID) {
		return makeDir(getUserDir(userID) + "video");
	}

	/** 保存的语言："", "zh", "en" 或 "zh-rTW" */
	public static String getLanaguage(Context ctx) {
		return new BaseSharedPreferences(ctx).getString(LANGUAGE_KEY, "");
	}

	public static void setAppLanaguage(Context ctx, String code) {
		new BaseSharedPreferences(ctx).saveString(LANGUAGE_KEY, code);
	}

	public static void changeAppLanguage(Resources res, String code) {
		Configuration cfg = res.getConfiguration();
		// An unknown or empty code leaves the locale unchanged, but the configuration is still
		// pushed below.
		if ("zh".equals(code)) {
			cfg.locale = Locale.SIMPLIFIED_CHINESE;
		} else if ("en".equals(code)) {
			cfg.locale = Locale.ENGLISH;
		} else if ("zh-rTW".equals(code)) {
			cfg.locale = Locale.TRADITIONAL_CHINESE;
		}
		// Applies the locale only to these Resources; views already inflated keep their old text
		// until they are reloaded.
		res.updateConfiguration(cfg, res.getDisplayMetrics());
	}
}
