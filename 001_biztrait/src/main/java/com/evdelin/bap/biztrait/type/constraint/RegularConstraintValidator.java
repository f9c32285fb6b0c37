package com.evdelin.bap.biztrait.type.constraint;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.constraint.AttributeConstraintValidator;
import com.evdelin.bcp.type.constraint.ConstraintException;

public class RegularConstraintValidator implements AttributeConstraintValidator {
  public final static String ATTR_PATTERN = "pattern";

	public void validate(Attribute attribute, KObject valueObj, KObject constraint) throws ConstraintException {
	}

}
