// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), written from this app's callers.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** A detail search's answer: whether the place was found (the app reads nothing more). */
public class PoiDetailResult extends SearchResult {

	PoiDetailResult(boolean found) {
		error = found ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
	}
}
