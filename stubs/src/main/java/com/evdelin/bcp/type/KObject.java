// Stand-in for the host platform's data object: a value of a metadata type (KClass). A record
// (map type) holds one value per attribute, an array holds rows, a scalar holds a plain Java value.
// Unset attributes read as a null KObject of their declared type.
package com.evdelin.bcp.type;

import java.io.Serializable;
import java.util.UUID;

public interface KObject extends Iterable<KObject>, Serializable {

	KClass getType();

	/** True when this value is empty of any content: no record, no array, no scalar. */
	boolean isNull();

	/** Sets an attribute of a record, converting the raw value to the attribute's type. */
	void set(String name, Object value);

	/** The live value of an attribute; never Java null. */
	KObject get(String name);

	UUID getUuid(String name);

	String getString(String name);

	Integer getInt(String name);

	/** The plain Java value of a scalar, or null. */
	Object getObject();
}
