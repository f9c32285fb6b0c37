// Stand-in for the host platform's data object: a value of a metadata type (KClass). A record
// (map type) holds one value per attribute, an array holds rows, a scalar holds a plain Java value.
// Unset attributes read as a null KObject of their declared type; nested records and arrays are
// live, not copies.
package com.evdelin.bcp.type;

import com.evdelin.bcp.type.constraint.CompositeConstraintException;
import com.evdelin.bcp.type.constraint.ConstraintException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface KObject extends Iterable<KObject>, Serializable {

	KClass getType();

	/** True when this value is empty of any content: no record, no array, no scalar. */
	boolean isNull();

	/** True when the attribute is unset or null. */
	boolean isNull(String name);

	/** True for an empty string or a collection without rows. */
	boolean isEmpty();

	/** Sets an attribute of a record, converting the raw value to the attribute's type. */
	void set(String name, Object value);

	void set(Attribute attribute, Object value);

	/** The live value of an attribute; never Java null. */
	KObject get(String name);

	/** The row at that index of an array. */
	KObject get(int index);

	UUID getUuid(String name);

	String getString(String name);

	/** The text of a scalar, or null. */
	String getString();

	Integer getInt(String name);

	Double getDouble(String name);

	Float getFloat(String name);

	BigDecimal getBigDecimal(String name);

	/** The plain Java value of a scalar, or null. */
	Object getObject();

	Object getObject(String name);

	/** The constant name of an enumeration value, the text of any other scalar. */
	String name();

	/** The rows of an array; empty for anything else. */
	KObject[] toArray();

	int size();

	boolean add(KObject row);

	void addAll(List<KObject> rows);

	boolean remove(KObject row);

	void clear();

	/** The set attributes of a record: plain values for scalars, KObjects for records and arrays. */
	Map<String, Object> toMap();

	/** Runs the constraint annotations of one attribute. */
	void validate(String name) throws ConstraintException;

	/** Runs the constraint annotations of every attribute; all failures come in one exception. */
	void validateAll() throws CompositeConstraintException;
}
