// Stand-in for the Baidu Location SDK (com.baidu.location), written from this app's callers.
// Fixes come from the platform's LocationManager (GPS and network providers) instead of Baidu's service.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Delivers fixes to its listeners on the main thread, from start() until stop(). */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private LocationManager manager;
	private Location last;

	private final LocationListener platformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the providers' updates at the scan span and gives the last known fix. */
	public void start() {
		if (manager != null) {
			return;
		}
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (option.scanSpan >= 1000) {
			for (String provider : providers()) {
				try {
					manager.requestLocationUpdates(provider, option.scanSpan, 0, platformListener, Looper.getMainLooper());
				} catch (RuntimeException e) {
					// no permission or no such provider: that source gives no fixes
				}
			}
		}
		requestLocation();
	}

	public void stop() {
		if (manager != null) {
			manager.removeUpdates(platformListener);
			manager = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	/** Gives the newest known fix to the listeners; 1 when not started, else 0. */
	public int requestLocation() {
		if (manager == null) {
			return 1;
		}
		for (String provider : providers()) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (RuntimeException e) {
				// no permission or no such provider
			}
		}
		final Location fix = last;
		if (fix != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
		return 0;
	}

	private String[] providers() {
		return option.openGps ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
	}

	private void deliver(Location location) {
		if (manager == null) {
			return;
		}
		last = location;
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(fix);
		}
	}
}
