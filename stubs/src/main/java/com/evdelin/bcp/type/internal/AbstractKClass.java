// Stand-in for the host platform's type system: what every metadata type shares (name, equality
// by name, conversion of raw values).
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class AbstractKClass implements KClass, Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	protected AbstractKClass(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSimpleName() {
		return name.substring(name.lastIndexOf('.') + 1);
	}

	@Override
	public List<Attribute> getAttributes() {
		return Collections.emptyList();
	}

	@Override
	public Attribute getAttribute(String attributeName) {
		return null;
	}

	@Override
	public boolean hasAttribute(String attributeName) {
		return getAttribute(attributeName) != null;
	}

	@Override
	public List<Attribute> getPresentAttributes(KAnnotation annotation) {
		return getAttributes().stream().filter(a -> a.isAnnotationPresent(annotation)).collect(Collectors.toList());
	}

	@Override
	public boolean isAnnotationPresent(KAnnotation annotation) {
		return false;
	}

	@Override
	public boolean isMap() {
		return false;
	}

	@Override
	public boolean isCollection() {
		return isArray();
	}

	@Override
	public boolean isEnum() {
		return false;
	}

	@Override
	public boolean isAnnotation() {
		return false;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isValue() {
		return false;
	}

	@Override
	public Optional<KClass> getComponentType() {
		return Optional.empty();
	}

	@Override
	public KObject newInstance(Object value) {
		if (isInstance(value)) {
			return (KObject) value;
		}
		if (value instanceof KObject) {
			KObject object = (KObject) value;
			value = object.isNull() ? null : object.getType().isValue() ? object.getObject() : object;
		}
		return new KObjectImpl(this, value == null ? null : convert(value));
	}

	/** Turns a non-null raw value into the value this type keeps. */
	protected abstract Object convert(Object value);

	@Override
	public boolean isInstance(Object value) {
		return value instanceof KObject && conforms(((KObject) value).getType());
	}

	/** True when values of the given type can stand where this type is declared. */
	protected boolean conforms(KClass type) {
		return getName().equals(type.getName());
	}

	/** Types are singletons per name, so a deserialized type resolves to the live one. */
	protected Object readResolve() {
		return Types.resolve(name);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof KClass && name.equals(((KClass) other).getName());
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
