// Stand-in for the host platform's value conversion helpers. Dates are written as
// "yyyy-MM-dd HH:mm:ss", the form the type layer reads back.
package com.evdelin.amino.common;

import com.evdelin.bcp.type.internal.ValueType;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.UUID;

public final class Convert {

	private Convert() {
	}

	/** Null stays null; anything else gives its own text. */
	public static String toString(Object value) {
		return value == null ? null : value.toString();
	}

	public static String toString(Date value) {
		return value == null ? null : new SimpleDateFormat(ValueType.DATE_FORMAT).format(value);
	}

	public static String toString(Instant value) {
		return value == null ? null : toString(Date.from(value));
	}

	public static String toString(UUID value) {
		return value == null ? null : value.toString();
	}

	public static UUID toUUID(String value) throws ValueConvertException {
		try {
			return value == null ? null : UUID.fromString(value.trim());
		} catch (IllegalArgumentException e) {
			throw new ValueConvertException("不是有效的ID：" + value, e);
		}
	}
}
