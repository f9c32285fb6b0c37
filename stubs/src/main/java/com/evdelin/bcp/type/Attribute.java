// Stand-in for the host platform's metadata attribute: a named, typed member of a record type,
// with its default value and the annotations placed on it.
package com.evdelin.bcp.type;

public interface Attribute {

	String getName();

	KClass getType();

	boolean isAnnotationPresent(KAnnotation annotation);

	/** The declared default value, or null when none is declared. */
	KObject getDefault();
}
