// Stand-in for the host platform's constraint failure of one attribute; the message is for users.
package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.Attribute;

public class AttributeConstraintException extends ConstraintException {
	private static final long serialVersionUID = 1L;

	private final transient Attribute attribute;

	public AttributeConstraintException(Attribute attribute, String message) {
		super(message);
		this.attribute = attribute;
	}

	public Attribute getAttribute() {
		return attribute;
	}
}
