// Stand-in for the Baidu Map SDK (com.baidu.mapapi.model), written from this app's callers.
package com.baidu.mapapi.model;

/** A point in degrees. */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
