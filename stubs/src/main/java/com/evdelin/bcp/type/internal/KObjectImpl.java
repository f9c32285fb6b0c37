// Stand-in for the host platform's data object. One class serves every kind of value: a record
// keeps a map of attribute values, an array a list of rows, a scalar its plain Java value; the
// persistence stand-in stores records of every stored class as instances of this class.
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.constraint.AttributeConstraintValidator;
import com.evdelin.bcp.type.constraint.CompositeConstraintException;
import com.evdelin.bcp.type.constraint.ConstraintException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;

public class KObjectImpl implements KObject {
	private static final long serialVersionUID = 1L;

	private KClass type;
	private Object value;
	/** For a stored record: the sub-table arrays still to be read, and how. */
	private transient Set<String> unreadRows;
	private transient BiFunction<KObject, String, List<KObject>> rowReader;

	/** Only for Hibernate's checks; instances are made by their KClass. */
	public KObjectImpl() {
	}

	KObjectImpl(KClass type, Object value) {
		this.type = type;
		this.value = value;
	}

	Object value() {
		return value;
	}

	/**
	 * Marks a record read from the store: its sub-tables (arrays of rows pointing back through
	 * master) are read when first asked for, unless set before.
	 */
	public void readRowsOnDemand(Collection<String> arrayNames, BiFunction<KObject, String, List<KObject>> reader) {
		this.unreadRows = new HashSet<>(arrayNames);
		this.rowReader = reader;
	}

	@Override
	public KClass getType() {
		return type;
	}

	@Override
	public boolean isNull() {
		return value == null;
	}

	@Override
	public boolean isNull(String name) {
		return get(name).isNull();
	}

	@Override
	public boolean isEmpty() {
		return "".equals(value) || value instanceof Collection && ((Collection<?>) value).isEmpty();
	}

	@SuppressWarnings("unchecked")
	private Map<String, KObject> record() {
		if (!(value instanceof Map)) {
			throw new IllegalStateException(type + "不是可设置属性的对象");
		}
		return (Map<String, KObject>) value;
	}

	@SuppressWarnings("unchecked")
	private List<KObject> rows() {
		return value instanceof List ? (List<KObject>) value : Collections.emptyList();
	}

	private Attribute attribute(String name) {
		Attribute attribute = type.getAttribute(name);
		if (attribute == null) {
			throw new IllegalArgumentException(type + "没有属性：" + name);
		}
		return attribute;
	}

	@Override
	public void set(String name, Object value) {
		if (unreadRows != null) {
			unreadRows.remove(name);
		}
		KObject converted = attribute(name).getType().newInstance(value);
		if (converted.isNull()) {
			record().remove(name);
		} else {
			record().put(name, converted);
		}
	}

	@Override
	public void set(Attribute attribute, Object value) {
		set(attribute.getName(), value);
	}

	@Override
	public KObject get(String name) {
		if (unreadRows != null && unreadRows.remove(name)) {
			set(name, rowReader.apply(this, name));
		}
		KObject attributeValue = value instanceof Map ? record().get(name) : null;
		if (attributeValue != null) {
			return attributeValue;
		}
		Attribute attribute = type.getAttribute(name);
		return new KObjectImpl(attribute == null ? Types.NULL : attribute.getType(), null);
	}

	@Override
	public KObject get(int index) {
		return rows().get(index);
	}

	@Override
	public UUID getUuid(String name) {
		Object uuid = get(name).getObject();
		return uuid == null || uuid instanceof UUID ? (UUID) uuid : UUID.fromString(uuid.toString());
	}

	@Override
	public String getString(String name) {
		return get(name).getString();
	}

	@Override
	public String getString() {
		Object plain = getObject();
		return plain == null ? null : plain.toString();
	}

	private Number number(String name) {
		return (Number) get(name).getObject();
	}

	@Override
	public Integer getInt(String name) {
		Number number = number(name);
		return number == null ? null : number.intValue();
	}

	@Override
	public Double getDouble(String name) {
		Number number = number(name);
		return number == null ? null : number.doubleValue();
	}

	@Override
	public Float getFloat(String name) {
		Number number = number(name);
		return number == null ? null : number.floatValue();
	}

	@Override
	public BigDecimal getBigDecimal(String name) {
		Number number = number(name);
		return number == null ? null : new BigDecimal(number.toString());
	}

	@Override
	public Object getObject() {
		return type.isValue() ? value : null;
	}

	@Override
	public Object getObject(String name) {
		return get(name).getObject();
	}

	@Override
	public String name() {
		return String.valueOf(value);
	}

	@Override
	public KObject[] toArray() {
		return rows().toArray(new KObject[0]);
	}

	@Override
	public int size() {
		return rows().size();
	}

	@Override
	public boolean add(KObject row) {
		return rows().add(type.getComponentType().get().newInstance(row));
	}

	@Override
	public void addAll(List<KObject> rows) {
		rows.forEach(this::add);
	}

	@Override
	public boolean remove(KObject row) {
		return rows().remove(row);
	}

	@Override
	public void clear() {
		rows().clear();
	}

	@Override
	public Iterator<KObject> iterator() {
		return rows().iterator();
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		record().forEach((name, attributeValue) -> map.put(name, attributeValue.getType().isValue() ? attributeValue.getObject() : attributeValue));
		return map;
	}

	@Override
	public void validate(String name) throws ConstraintException {
		Attribute attribute = attribute(name);
		if (attribute instanceof AttributeImpl) {
			for (Map.Entry<KAnnotationImpl, KObject> annotation : ((AttributeImpl) attribute).annotationValues().entrySet()) {
				AttributeConstraintValidator validator = annotation.getKey().getValidator();
				if (validator != null) {
					validator.validate(attribute, get(name), annotation.getValue());
				}
			}
		}
	}

	@Override
	public void validateAll() throws CompositeConstraintException {
		List<ConstraintException> failures = new ArrayList<>();
		for (Attribute attribute : type.getAttributes()) {
			try {
				validate(attribute.getName());
			} catch (ConstraintException e) {
				failures.add(e);
			}
		}
		if (!failures.isEmpty()) {
			throw new CompositeConstraintException(failures.toArray(new ConstraintException[0]));
		}
	}

	/** What the persistence stand-in reads: plain values for scalars, the object for references. */
	public Object getMappedValue(String name) {
		KObject attributeValue = record().get(name);
		if (attributeValue == null) {
			return null;
		}
		return attributeValue.getType().isValue() ? attributeValue.getObject() : attributeValue;
	}

	/** Scalars are equal by value, null values of any type are equal, records and arrays by identity. */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof KObjectImpl)) {
			return false;
		}
		KObjectImpl that = (KObjectImpl) other;
		if (isNull() || that.isNull()) {
			return isNull() && that.isNull();
		}
		return type.isValue() && type.equals(that.type) && valueEquals(value, that.value);
	}

	private static boolean valueEquals(Object one, Object other) {
		if (one instanceof BigDecimal && other instanceof BigDecimal) {
			return ((BigDecimal) one).compareTo((BigDecimal) other) == 0;
		}
		return Objects.deepEquals(one, other);
	}

	@Override
	public int hashCode() {
		if (isNull()) {
			return 0;
		}
		if (!type.isValue()) {
			return System.identityHashCode(this);
		}
		return value instanceof BigDecimal ? Double.hashCode(((BigDecimal) value).doubleValue()) : Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return value instanceof Map ? type + "#" + record().get("id") : String.valueOf(value);
	}
}
