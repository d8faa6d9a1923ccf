// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), written from this app's callers.
// Baidu's place servers are replaced by the project's place file stubs/baidu/places.json
// (relative to the working directory).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Searches the place file; answers reach the listener on the main thread. */
public class PoiSearch {
	/** Places per answer (one page). */
	private static final int PAGE_SIZE = 10;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	/** One entry of the place file. */
	private static class Place {
		String name, address, city, phone, postCode, uid;
		double lat, lng;
		boolean caterDetails;
		List<String> categories;

		PoiInfo toPoi() {
			PoiInfo poi = new PoiInfo();
			poi.name = name;
			poi.address = address;
			poi.city = city;
			poi.phoneNum = phone;
			poi.postCode = postCode;
			poi.uid = uid;
			poi.location = new LatLng(lat, lng);
			poi.hasCaterDetails = caterDetails;
			return poi;
		}

		boolean matches(String keyword) {
			if (name != null && name.contains(keyword)) {
				return true;
			}
			for (String c : categories == null ? Collections.<String>emptyList() : categories) {
				if (c.contains(keyword)) {
					return true;
				}
			}
			return false;
		}
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Places whose name or category holds the keyword, within the radius, nearest first, at most 10. */
	public boolean searchNearby(PoiNearbySearchOption option) {
		final LatLng centre = option.location;
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (centre != null && keyword.length() > 0) {
			for (Place p : places()) {
				PoiInfo poi = p.toPoi();
				if (p.matches(keyword) && DistanceUtil.getDistance(centre, poi.location) <= option.radius) {
					found.add(poi);
				}
			}
			Collections.sort(found, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return Double.compare(DistanceUtil.getDistance(centre, a.location),
							DistanceUtil.getDistance(centre, b.location));
				}
			});
		}
		final PoiResult result = new PoiResult(found.size() > PAGE_SIZE ? new ArrayList<PoiInfo>(found.subList(0, PAGE_SIZE)) : found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** The place with the given uid. */
	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		boolean found = false;
		for (Place p : places()) {
			found |= p.uid != null && p.uid.equals(option.uid);
		}
		final PoiDetailResult result = new PoiDetailResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the search: answers still on their way reach no listener. */
	public void destroy() {
		listener = null;
	}

	private static Place[] places() {
		String path = "stubs/baidu/places.json";
		try (Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
			return new Gson().fromJson(in, Place[].class);
		} catch (IOException e) {
			throw new UncheckedIOException("place file " + path, e);
		}
	}
}
