// Stand-in for the host platform's built-in scalar types. Values are kept as plain Java values:
// String, Integer, Double, BigDecimal, Boolean, Date, UUID, byte[].
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.BooleanType;
import com.evdelin.bcp.type.BytesType;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.FixnumType;
import com.evdelin.bcp.type.FloatType;
import com.evdelin.bcp.type.IntType;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.StringType;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.UuidType;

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

	private ValueType(String name, Kind kind) {
		super(name);
		this.kind = kind;
	}

	/** The type of a kind, of the category interface that kind belongs to. */
	static ValueType of(Kind kind) {
		String name = kind.name().toLowerCase();
		switch (kind) {
		case STRING:
			return new Text(name, kind);
		case INT:
			return new Int(name, kind);
		case FLOAT:
			return new Floating(name, kind);
		case FIXNUM:
			return new Fixnum(name, kind);
		case BOOLEAN:
			return new Bool(name, kind);
		case DATETIME:
			return new DateTime(name, kind);
		case UUID:
			return new Id(name, kind);
		default:
			return new Bytes(name, kind);
		}
	}

	public Kind getKind() {
		return kind;
	}

	@Override
	public boolean isValue() {
		return true;
	}

	@Override
	public KObject newInstance() {
		return new KObjectImpl(this, null);
	}

	@Override
	public <I, R> R detect(TypeDetector<I, R> detector, I input) {
		switch (kind) {
		case STRING:
			return detector.inString((StringType) this, input);
		case INT:
			return detector.inInt((IntType) this, input);
		case FLOAT:
			return detector.inFloat((FloatType) this, input);
		case FIXNUM:
			return detector.inFixnum((FixnumType) this, input);
		case BOOLEAN:
			return detector.inBoolean((BooleanType) this, input);
		case DATETIME:
			return detector.inDateTime((DateTimeType) this, input);
		case UUID:
			return detector.inUuid((UuidType) this, input);
		default:
			return detector.inBytes((BytesType) this, input);
		}
	}

	@Override
	protected Object convert(Object value) {
		String text = value instanceof String ? ((String) value).trim() : null;
		if (text != null && text.isEmpty() && kind != Kind.STRING) {
			return null;
		}
		switch (kind) {
		case STRING:
			return value instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format((Date) value) : value.toString();
		case INT:
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(new BigDecimal(text).intValueExact());
		case FLOAT:
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
		case FIXNUM:
			return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
		case BOOLEAN:
			return value instanceof Boolean ? value : Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
		case DATETIME:
			return toDate(value, text);
		case UUID:
			return value instanceof UUID ? value : java.util.UUID.fromString(value.toString().trim());
		default:
			if (value instanceof byte[]) {
				return value;
			}
			throw new IllegalArgumentException("不能转换为" + getName() + "：" + value);
		}
	}

	/** The text form of dates, read back by the conversion above. */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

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
		for (String pattern : new String[] {DATE_FORMAT, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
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

	private static class Text extends ValueType implements StringType {
		private static final long serialVersionUID = 1L;

		Text(String name, Kind kind) {
			super(name, kind);
		}
	}

	private static class Int extends ValueType implements IntType {
		private static final long serialVersionUID = 1L;

		Int(String name, Kind kind) {
			super(name, kind);
		}
	}

	private static class Floating extends ValueType implements FloatType {
		private static final long serialVersionUID = 1L;

		Floating(String name, Kind kind) {
			super(name, kind);
		}
	}

	private static class Fixnum extends ValueType implements FixnumType {
		private static final long serialVersionUID = 1L;

		Fixnum(String name, Kind kind) {
			super(name, kind);
		}
	}

	private static class Bool extends ValueType implements BooleanType {
		private static final long serialVersionUID = 1L;

		Bool(String name, Kind kind) {
			super(name, kind);
		}
	}

	private static class DateTime extends ValueType implements DateTimeType {
		private static final long serialVersionUID = 1L;

		DateTime(String name, Kind kind) {
			super(name, kind);
		}
	}

	private static class Id extends ValueType implements UuidType {
		private static final long serialVersionUID = 1L;

		Id(String name, Kind kind) {
			super(name, kind);
		}
	}

	private static class Bytes extends ValueType implements BytesType {
		private static final long serialVersionUID = 1L;

		Bytes(String name, Kind kind) {
			super(name, kind);
		}
	}
}
