// Stand-in for the Baidu Navigation SDK (com.baidu.navisdk), written from this app's callers.
// The navigation engine and its route planning are not on this machine.
package com.baidu.navisdk;

/** A route end: longitude first. */
public class BNaviPoint {
	private final double longitude;
	private final double latitude;
	private final String name;
	private final CoordinateType coordinateType;

	public enum CoordinateType {
		BD09_MC
	}

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.coordinateType = coordinateType;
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

	public CoordinateType getCoordinateType() {
		return coordinateType;
	}
}
