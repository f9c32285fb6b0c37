/*
 * Checks an attribute's string value against a regular expression read from the constraint's
 * "pattern" entry, failing with an attribute constraint error on mismatch.
 */
package com.evdelin.bap.biztrait.type.constraint;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.constraint.AttributeConstraintException;
import com.evdelin.bcp.type.constraint.AttributeConstraintValidator;
import com.evdelin.bcp.type.constraint.ConstraintException;

public class RegularConstraintValidator implements AttributeConstraintValidator {
  public final static String ATTR_PATTERN = "pattern";

	public void validate(Attribute attribute, KObject valueObj, KObject constraint) throws ConstraintException {
		String pattern = constraint.getString(ATTR_PATTERN);
		String value = valueObj.getString();
		// String.matches must cover the whole value, so pattern "\\d+" rejects "12a"; a missing
		// pattern or null value passes unchecked.
		if (pattern != null && value != null && !value.matches(pattern)) {
			throw new AttributeConstraintException(attribute, attribute.getName() + "的值不符合规则：" + pattern);
		}
	}

}
