// Stand-in for the host platform's constraint failure.
package com.evdelin.bcp.type.constraint;

public class ConstraintException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ConstraintException(String message) {
		super(message);
	}
}
