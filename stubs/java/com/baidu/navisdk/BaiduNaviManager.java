// Stand-in for the Baidu Navigation SDK (com.baidu.navisdk), written from this app's callers.
// The navigation engine and its route planning are not on this machine.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

/**
 * Starts navigation: hands the route to onJumpToNavigator as a bundle with the keys below.
 * There is no key server here, so the key check always answers status 1 (refused).
 */
public class BaiduNaviManager {
	public static final String START_LAT = "start_lat";
	public static final String START_LNG = "start_lng";
	public static final String END_NAME = "end_name";
	public static final String END_LAT = "end_lat";
	public static final String END_LNG = "end_lng";
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** Reports engineInitStart now; engineInitSuccess and the key check's answer follow on the main thread. */
	public void initEngine(Activity activity, String sdcardDir, final BNaviEngineManager.NaviEngineInitListener listener,
			final LBSAuthManagerListener authListener) {
		if (listener != null) {
			listener.engineInitStart();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.engineInitSuccess();
				}
				if (authListener != null) {
					authListener.onAuthResult(1, "no key server on this machine");
				}
			}
		});
	}

	/** Hands the route (the end's name and the degrees of both ends) to onJumpToNavigator on the main thread. */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int preference, boolean realNavi,
			int strategy, final OnStartNavigationListener listener) {
		final Bundle route = new Bundle();
		route.putDouble(START_LAT, start.getLatitude());
		route.putDouble(START_LNG, start.getLongitude());
		route.putString(END_NAME, end.getName());
		route.putDouble(END_LAT, end.getLatitude());
		route.putDouble(END_LNG, end.getLongitude());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(route);
			}
		});
	}
}
