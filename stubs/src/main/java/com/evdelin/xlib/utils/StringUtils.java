// Stand-in for the host platform's print pipeline: null-or-empty string tests (same as StringUtil).
package com.evdelin.xlib.utils;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String value) {
		return StringUtil.isEmpty(value);
	}

	public static boolean isNotEmpty(String value) {
		return StringUtil.isNotEmpty(value);
	}
}
