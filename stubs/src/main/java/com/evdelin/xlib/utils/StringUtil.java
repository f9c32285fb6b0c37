// Stand-in for the host platform's print pipeline: null-or-empty string tests.
package com.evdelin.xlib.utils;

public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}
}
