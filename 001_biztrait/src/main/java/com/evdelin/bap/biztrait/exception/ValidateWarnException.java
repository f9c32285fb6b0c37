/*
 * Carries warning check-message items in a business exception, using their Jackson JSON form as
 * the message text. The list itself stays readable through getWarnInfo, and the string constructor
 * leaves it null.
 */
package com.evdelin.bap.biztrait.exception;

import com.evdelin.bap.biztrait.billbasic.formula.CheckMsgItem;
import com.evdelin.bcp.biz.BusinessException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class ValidateWarnException extends BusinessException {
	private static final long serialVersionUID = 6011621263065022366L;
	private List<CheckMsgItem> warnMsgs;

	public ValidateWarnException(String message) {
		super(message);
	}

	public ValidateWarnException(List<CheckMsgItem> warnMsgs) {
		this(ValidateWarnException.toString(warnMsgs));
		this.warnMsgs = warnMsgs;
	}

	public List<CheckMsgItem> getWarnInfo() {
		return warnMsgs;
	}

	/**
	 * A Jackson failure is wrapped in an unchecked exception, so constructing from a list can
	 * throw that instead.
	 */
	private static String toString(List<CheckMsgItem> msgItems) {
		try {
			return new ObjectMapper().writeValueAsString(msgItems);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

}
