// Stand-in for the Baidu Map SDK (com.baidu.mapapi), written from this app's callers.
// The native map engine and its renderer are not on this machine; nothing needs starting.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** Called from Application.onCreate before any map is made. */
	public static void initialize(Context context) {
	}
}
