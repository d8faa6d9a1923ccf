// Stand-in for the Baidu Navigation SDK (com.baidu.navisdk), written from this app's callers.
// The navigation engine and its route planning are not on this machine.
package com.baidu.navisdk;

/** A route end: longitude first, in degrees for BD09LL and in metres for BD09_MC (read here as spherical Mercator). */
public class BNaviPoint {
	private final double longitude;
	private final double latitude;
	private final String name;
	private final CoordinateType coordinateType;

	public enum CoordinateType {
		BD09_MC, BD09LL
	}

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.coordinateType = coordinateType;
	}

	public double getLongitude() {
		return coordinateType == CoordinateType.BD09_MC ? Math.toDegrees(longitude / 6378137) : longitude;
	}

	public double getLatitude() {
		return coordinateType == CoordinateType.BD09_MC ? Math.toDegrees(2 * Math.atan(Math.exp(latitude / 6378137)) - Math.PI / 2) : latitude;
	}

	public String getName() {
		return name;
	}
}
