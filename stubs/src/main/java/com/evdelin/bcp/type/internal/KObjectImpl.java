// Stand-in for the host platform's data object. One class serves every kind of value: a record
// keeps a map of attribute values, an array a list of rows, a scalar its plain Java value; the
// persistence stand-in stores records of every stored class as instances of this class.
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class KObjectImpl implements KObject {
	private static final long serialVersionUID = 1L;

	private KClass type;
	private Object value;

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

	@Override
	public KClass getType() {
		return type;
	}

	@Override
	public boolean isNull() {
		return value == null;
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
		KObject converted = attribute(name).getType().newInstance(value);
		if (converted.isNull()) {
			record().remove(name);
		} else {
			record().put(name, converted);
		}
	}

	@Override
	public KObject get(String name) {
		KObject attributeValue = value instanceof Map ? record().get(name) : null;
		return attributeValue != null ? attributeValue : new KObjectImpl(attribute(name).getType(), null);
	}

	@Override
	public UUID getUuid(String name) {
		Object uuid = get(name).getObject();
		return uuid == null || uuid instanceof UUID ? (UUID) uuid : UUID.fromString(uuid.toString());
	}

	@Override
	public String getString(String name) {
		Object plain = get(name).getObject();
		return plain == null ? null : plain.toString();
	}

	@Override
	public Integer getInt(String name) {
		Object plain = get(name).getObject();
		return plain == null ? null : ((Number) plain).intValue();
	}

	@Override
	public Object getObject() {
		return type.isValue() ? value : null;
	}

	@Override
	public Iterator<KObject> iterator() {
		return rows().iterator();
	}

	/** What the persistence stand-in reads: plain values for scalars, the object for references. */
	public Object getMappedValue(String name) {
		KObject attributeValue = record().get(name);
		if (attributeValue == null) {
			return null;
		}
		return attributeValue.getType().isValue() ? attributeValue.getObject() : attributeValue;
	}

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
		return type.isValue() && type.equals(that.type) && Objects.equals(value, that.value);
	}

	@Override
	public int hashCode() {
		return isNull() || type.isValue() ? Objects.hashCode(value) : System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return value instanceof Map ? type + "#" + record().get("id") : String.valueOf(value);
	}
}
