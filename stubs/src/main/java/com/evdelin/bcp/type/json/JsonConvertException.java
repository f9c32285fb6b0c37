// Stand-in for the host platform's JSON conversion failure.
package com.evdelin.bcp.type.json;

public class JsonConvertException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JsonConvertException(String message) {
		super(message);
	}

	public JsonConvertException(String message, Throwable cause) {
		super(message, cause);
	}
}
