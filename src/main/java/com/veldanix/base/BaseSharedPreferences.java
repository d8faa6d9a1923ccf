/*
 * Thin wrapper over one private SharedPreferences file, reading and writing boolean and string
 * settings by key.
 */
package com.veldanix.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private settings file.
 */
public class BaseSharedPreferences {

	private static final String NAME = "tachograph_settings";
	private SharedPreferences sp;

	public BaseSharedPreferences(Context ctx) {
		sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void saveBoolean(String key, boolean value) {
		// commit writes synchronously, so the value is stored when the call returns, and the
		// calling thread waits meanwhile.
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}
}
