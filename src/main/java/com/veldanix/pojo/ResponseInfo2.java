package com.veldanix.pojo;

import com.google.gson.Gson;

/**
 * The raw reply body of a dash-cam CGI request.
 */
public class ResponseInfo2 {

	private String strResult;

	public ResponseInfo2(String strResult) {
		this.strResult = strResult == null ? "" : strResult;
	}

	public String getStrResult() {
		return strResult;
	}

	/** Parses the body as JSON into the given class; null when empty or unparsable. */
	public <T> T getObject(Class<T> cls) {
		try {
			return new Gson().fromJson(strResult, cls);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
