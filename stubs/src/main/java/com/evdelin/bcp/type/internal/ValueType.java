// Stand-in for the host platform's built-in scalar types. Values are kept as plain Java values:
// String, Integer, Double, BigDecimal, Boolean, Date, UUID, byte[].
package com.evdelin.bcp.type.internal;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.UUID;

public class ValueType extends AbstractKClass {
	private static final long serialVersionUID = 1L;

	public enum Kind {
		STRING("text"), INT("integer"), FLOAT("double"), FIXNUM("big_decimal"), BOOLEAN("boolean"),
		DATETIME("timestamp"), UUID("uuid-binary"), BYTES("binary");

		/** The Hibernate type a stored attribute of this kind maps to. */
		public final String hibernateType;

		Kind(String hibernateType) {
			this.hibernateType = hibernateType;
		}
	}

	private final Kind kind;

	ValueType(String name, Kind kind) {
		super(name);
		this.kind = kind;
	}

	public Kind getKind() {
		return kind;
	}

	@Override
	public boolean isValue() {
		return true;
	}

	@Override
	public com.evdelin.bcp.type.KObject newInstance() {
		return new KObjectImpl(this, null);
	}

	@Override
	protected Object convert(Object value) {
		String text = value instanceof String ? ((String) value).trim() : null;
		if (text != null && text.isEmpty() && kind != Kind.STRING) {
			return null;
		}
		switch (kind) {
		case STRING:
			return value.toString();
		case INT:
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(new BigDecimal(text).intValueExact());
		case FLOAT:
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
		case FIXNUM:
			return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
		case BOOLEAN:
			return value instanceof Boolean ? value : Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
		case DATETIME:
			return toDate(value, text);
		case UUID:
			return value instanceof UUID ? value : java.util.UUID.fromString(text);
		default:
			if (value instanceof byte[]) {
				return value;
			}
			throw new IllegalArgumentException("不能转换为" + getName() + "：" + value);
		}
	}

	private static Date toDate(Object value, String text) {
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		if (value instanceof Instant) {
			return Date.from((Instant) value);
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
			try {
				return new SimpleDateFormat(pattern).parse(text);
			} catch (ParseException e) {
				// next pattern
			}
		}
		try {
			return new Date(Long.parseLong(text));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("不能转换为日期：" + text, e);
		}
	}
}
