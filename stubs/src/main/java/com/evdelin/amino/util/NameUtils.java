// Stand-in for the host platform's name helpers.
package com.evdelin.amino.util;

public final class NameUtils {

	private NameUtils() {
	}

	/** The part after the last dot: "a.b.Order" gives "Order"; a name without a dot is returned whole, null stays null. */
	public static String getSimpleName(String name) {
		return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
	}
}
