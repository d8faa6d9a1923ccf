// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), written from this app's callers.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/** A detail search's answer. */
public class PoiDetailResult extends SearchResult {
	private final PoiInfo poi;

	PoiDetailResult(PoiInfo poi) {
		this.poi = poi;
		error = poi == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public String getUid() {
		return poi == null ? null : poi.uid;
	}

	public String getName() {
		return poi == null ? null : poi.name;
	}

	public String getAddress() {
		return poi == null ? null : poi.address;
	}

	public String getTelephone() {
		return poi == null ? null : poi.phoneNum;
	}

	public LatLng getLocation() {
		return poi == null ? null : poi.location;
	}
}
