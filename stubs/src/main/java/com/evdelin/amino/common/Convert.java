// Stand-in for the host platform's value conversion helpers.
package com.evdelin.amino.common;

public final class Convert {

	private Convert() {
	}

	/** Null stays null; anything else gives its own text. */
	public static String toString(Object value) {
		return value == null ? null : value.toString();
	}
}
