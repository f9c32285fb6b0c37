// Stand-in for the host platform's JSON failure on an object met twice in one document.
package com.evdelin.bcp.type.json;

public class DuplicatedKObjectException extends JsonConvertException {
	private static final long serialVersionUID = 1L;

	public DuplicatedKObjectException(String message) {
		super(message);
	}
}
