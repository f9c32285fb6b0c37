// Stand-in for the host platform's metadata type: records (map types) declared in .jmx metadata,
// annotations, arrays of a component type, and the built-in scalars.
package com.evdelin.bcp.type;

import java.util.List;
import java.util.Optional;

public interface KClass {

	/** The qualified metadata name; for a stored record also its entity name. */
	String getName();

	/** The last dotted segment of the name. */
	String getSimpleName();

	/** All attributes, inherited ones first; empty for anything but a record. */
	List<Attribute> getAttributes();

	/** The attribute of that name, or null. */
	Attribute getAttribute(String name);

	boolean hasAttribute(String name);

	/** The attributes carrying the annotation, in declaration order. */
	List<Attribute> getPresentAttributes(KAnnotation annotation);

	/** True when the class itself, or a parent, carries the annotation. */
	boolean isAnnotationPresent(KAnnotation annotation);

	boolean isMap();

	boolean isArray();

	boolean isCollection();

	boolean isValue();

	boolean isEnum();

	boolean isAnnotation();

	/** True for the type of nothing. */
	boolean isNull();

	/** The element type of a collection; empty otherwise. */
	Optional<KClass> getComponentType();

	/** A record with every attribute unset, an empty array, or a null scalar. */
	KObject newInstance();

	/** Converts a raw value (KObject, plain Java value, text, array, collection or map) to this type. */
	KObject newInstance(Object value);

	/** True when the value is a KObject of this type or of a type derived from it. */
	boolean isInstance(Object value);

	<I, R> R detect(TypeDetector<I, R> detector, I input);
}
