// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), written from this app's callers.
// The map renderer is not on this machine: the map only keeps what is put on it.
package com.baidu.mapapi.map;

/** A marker image: keeps the drawable's resource id, nothing is decoded. */
public class BitmapDescriptor {
	private final int resourceId;
	private boolean recycled;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public boolean isRecycled() {
		return recycled;
	}

	public void recycle() {
		recycled = true;
	}
}
