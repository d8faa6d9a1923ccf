// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), written from this app's callers.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** A place found by a search. */
public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public String postCode;
	public String uid;
	public LatLng location;
	public boolean hasCaterDetails;
}
