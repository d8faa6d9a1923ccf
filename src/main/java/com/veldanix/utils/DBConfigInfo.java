/*
 * Builds the xUtils DbUtils settings for the local database file at version 1; callers hand the
 * result to DbUtils.create.
 */
package com.veldanix.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 本地数据库配置（表：User、ClientDeviceInfo、RomtePicture）
 */
public class DBConfigInfo {

	private static final String DB_NAME = "tachograph.db";
	private static final int DB_VERSION = 1;

	public DbUtils.DaoConfig getDaoConfig(Context ctx) {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(ctx);
		config.setDbName(DB_NAME);
		config.setDbVersion(DB_VERSION);
		return config;
	}
}
