// Stand-in for the Baidu Navigation SDK (com.baidu.navisdk), written from this app's callers.
// The navigation engine and its route planning are not on this machine.
package com.baidu.navisdk;

/** A route end: longitude first (coordinates are taken as degrees, whatever the type). */
public class BNaviPoint {
	private final double longitude;
	private final double latitude;
	private final String name;

	public enum CoordinateType {
		BD09_MC
	}

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}
}
