// Stand-in for the host platform's string helpers.
package com.evdelin.nlib.utils;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}
}
