// Stand-in for the Baidu Location SDK (com.baidu.location), written from this app's callers.
// Fixes come from the platform's LocationManager (GPS and network providers) instead of Baidu's service.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	/** Whether the GPS provider is used besides the network provider. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Kept only: the platform's coordinates are passed on unconverted. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 only single fixes are given. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
