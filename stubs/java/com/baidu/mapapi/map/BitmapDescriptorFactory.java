// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), written from this app's callers.
// The map renderer is not on this machine: the map only keeps what is put on it.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	/** Safe in field initializers: nothing is loaded. */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
