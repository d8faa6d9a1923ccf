// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), written from this app's callers.
// The map renderer is not on this machine: the map only keeps what is put on it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private BitmapDescriptor icon;
	private final int zIndex;
	private final String title;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, String title) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public int getZIndex() {
		return zIndex;
	}

	public String getTitle() {
		return title;
	}
}
