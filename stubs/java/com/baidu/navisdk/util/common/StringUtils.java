// Stand-in for the Baidu Navigation SDK's string helper (com.baidu.navisdk.util.common), written from this app's callers.
package com.baidu.navisdk.util.common;

public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
