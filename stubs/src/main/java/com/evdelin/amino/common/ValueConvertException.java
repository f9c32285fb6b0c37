// Stand-in for the host platform's conversion failure.
package com.evdelin.amino.common;

public class ValueConvertException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ValueConvertException(String message, Throwable cause) {
		super(message, cause);
	}
}
