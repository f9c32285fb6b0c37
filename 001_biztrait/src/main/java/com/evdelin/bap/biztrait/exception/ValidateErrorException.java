/*
 * Wraps a list of check-message items in a business exception whose message is the Jackson JSON
 * text of that list. Callers can show the message or read the items back through getErrorInfo. The
 * string-only constructor leaves the list null.
 */
package com.evdelin.bap.biztrait.exception;

import com.evdelin.bap.biztrait.billbasic.formula.CheckMsgItem;
import com.evdelin.bcp.biz.BusinessException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class ValidateErrorException extends BusinessException {
	private static final long serialVersionUID = 4528201865500025290L;
	private List<CheckMsgItem> checkMsg;

	public ValidateErrorException(String message) {
		super(message);
	}

	public ValidateErrorException(List<CheckMsgItem> checkMsg) {
		this(ValidateErrorException.toString(checkMsg));
		this.checkMsg = checkMsg;
	}

	public List<CheckMsgItem> getErrorInfo() {
		return checkMsg;
	}

	/**
	 * A serialising failure is rethrown unchecked, so building this exception can fail with that
	 * error instead.
	 */
	private static String toString(List<CheckMsgItem> msgItems) {
		try {
			return new ObjectMapper().writeValueAsString(msgItems);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
