// Stand-in for the host platform's attribute constraint: an annotation's metadata names the class
// that checks the values of the attributes carrying it.
package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KObject;

public interface AttributeConstraintValidator {

	/** @param constraint the annotation as placed on the attribute, with its values */
	void validate(Attribute attribute, KObject valueObj, KObject constraint) throws ConstraintException;
}
