// Stand-in for the host platform's collected constraint failures of a whole object.
package com.evdelin.bcp.type.constraint;

public class CompositeConstraintException extends ConstraintException {
	private static final long serialVersionUID = 1L;

	private final ConstraintException[] exceptions;

	public CompositeConstraintException(ConstraintException[] exceptions) {
		super(exceptions.length + "个属性不符合约束");
		this.exceptions = exceptions;
	}

	public ConstraintException[] getExceptions() {
		return exceptions;
	}
}
