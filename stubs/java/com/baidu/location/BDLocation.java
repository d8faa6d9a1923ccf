// Stand-in for the Baidu Location SDK (com.baidu.location), written from this app's callers.
// Fixes come from the platform's LocationManager (GPS and network providers) instead of Baidu's service.
package com.baidu.location;

/** A position fix. */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}
}
