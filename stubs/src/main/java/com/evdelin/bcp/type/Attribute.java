// Stand-in for the host platform's metadata attribute: a named, typed member of a record type.
package com.evdelin.bcp.type;

public interface Attribute {

	String getName();

	KClass getType();
}
