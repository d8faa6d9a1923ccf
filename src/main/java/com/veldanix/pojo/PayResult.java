/*
 * The constructor pulls two fields out of the raw text with value, and each stays null when its
 * key is missing.
 */
package com.veldanix.pojo;

/**
 * The text returned by the Alipay client: resultStatus={..};memo={..};result={..}.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = value(rawResult, "resultStatus");
		result = value(rawResult, "result");
	}

	private static String value(String raw, String key) {
		if (raw == null) {
			return null;
		}
		String head = key + "={";
		// Requiring ";" before the key keeps the match at a field boundary, so a key that merely
		// ends another key is not taken.
		int start = raw.startsWith(head) ? 0 : raw.indexOf(";" + head);
		if (start < 0) {
			return null;
		}
		start = raw.indexOf(head, start) + head.length();
		// The last field has no "};" after it, so its "}" is found with lastIndexOf; e.g.
		// "a={1};result={ok}" gives "ok".
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		return end < start ? null : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
