// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), written from this app's callers.
// The map renderer is not on this machine: the map only keeps what is put on it.
package com.baidu.mapapi.map;

/** A marker image: nothing is decoded or held, so there is nothing to free. */
public class BitmapDescriptor {

	BitmapDescriptor() {
	}

	public void recycle() {
	}
}
