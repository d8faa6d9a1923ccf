// Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), written from this app's callers.
package com.baidu.mapapi.search.core;

/** Base of search answers. */
public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
