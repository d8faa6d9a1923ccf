// Stand-in for the overlay helper shipped as sample source with the Baidu Map SDK
// (com.baidu.mapapi.overlayutil), written from this app's callers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/** Puts a search result on the map, one marker per POI; a marker tap calls onPoiClick(index). */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	/** Pixels the span is fitted into (the view's size is not known here). */
	private static final double VIEW_PX = 512;
	private final BaiduMap map;
	private final List<Marker> markers = new ArrayList<Marker>();
	private PoiResult result;

	public PoiOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public PoiResult getPoiResult() {
		return result;
	}

	/** Adds a marker (titled with the POI name) for each POI; marker i is POI i of getAllPoi(). */
	public void addToMap() {
		markers.clear();
		if (result == null || result.getAllPoi() == null) {
			return;
		}
		for (PoiInfo poi : result.getAllPoi()) {
			markers.add((Marker) map.addOverlay(new MarkerOptions().position(poi.location).title(poi.name)));
		}
	}

	/** Centres the map on the markers, at a zoom where their span fits (level 18 ≈ 1 m per pixel). */
	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (Marker m : markers) {
			LatLng p = m.getPosition();
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double lat = (minLat + maxLat) / 2;
		double metres = Math.max(maxLat - minLat, (maxLng - minLng) * Math.cos(Math.toRadians(lat))) * 111320;
		float zoom = (float) Math.floor(18 - Math.log(Math.max(metres, 1) / VIEW_PX) / Math.log(2));
		zoom = Math.max(3, Math.min(19, zoom));
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, (minLng + maxLng) / 2), zoom));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}

	/** Called with the POI's index in getAllPoi() when its marker is tapped. */
	public boolean onPoiClick(int index) {
		return false;
	}
}
