/*
 * Lazily builds one process-wide BitmapUtils; the synchronized getter creates it once, with the
 * first caller's context.
 */
package com.veldanix.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全局共用的 BitmapUtils
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils(Context appCtx) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appCtx);
		}
		return bitmapUtils;
	}
}
