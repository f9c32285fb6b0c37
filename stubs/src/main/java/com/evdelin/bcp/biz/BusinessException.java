// Stand-in for the host platform's business rule failure; its message is for users.
package com.evdelin.bcp.biz;

public class BusinessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
