/*
 * Maps a caller to a name, an optional method and a list of arguments, and back; the caller is
 * either a handler caller or one with a business-type method. When reading, the runtime type of
 * the caller picks the init overload. When writing, the presence of a method picks the target
 * type, so the method field decides which kind of caller is rebuilt.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.ext.Arguments;
import com.evdelin.bcp.workflow.define.bpmn.ext.BizTypeCaller;
import com.evdelin.bcp.workflow.define.bpmn.ext.Caller;
import com.evdelin.bcp.workflow.define.bpmn.ext.HandlerCaller;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.BizTypeCallerImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.HandlerCallerImpl;
import com.evdelin.nlib.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CallerObj {

	public String name;

	public String method;

	public ArgumentObj[] arguments;

	public CallerObj() {
	}

	/**
	 * A caller of neither kind leaves every field null.
	 */
	public CallerObj(Caller caller) {
		if (caller instanceof HandlerCaller) {
			this.init((HandlerCaller) caller);
		}
		if (caller instanceof BizTypeCaller) {
			this.init((BizTypeCaller) caller);
		}
	}

	protected void init(Caller caller) {
		this.name = caller.getName();
		Arguments args = caller.getInputs();
		// Arguments stay null, not empty, when the caller has none.
		if (args != null && !args.isEmpty()) {
			this.arguments = args.getArgumentList().stream().map(ArgumentObj::new).toArray(ArgumentObj[]::new);
		}
	}

	protected void init(HandlerCaller caller) {
		this.init((Caller) caller);
	}

	protected void init(BizTypeCaller caller) {
		this.init((Caller) caller);
		this.method = caller.getMethod();
	}

	public HandlerCaller toHandlerCaller() {
		HandlerCaller caller = new HandlerCallerImpl();
		caller.setName(this.name);
		if (this.arguments != null) {
			for (int i = 0; i < arguments.length; i++) {
				// Arguments with an empty name are dropped.
				if (arguments[i].exists())
					caller.getInputs().addArgument(arguments[i].toArgument());
			}
		}
		return caller;
	}

	public BizTypeCaller toBizTypeCaller() {
		BizTypeCaller caller = new BizTypeCallerImpl();
		caller.setName(this.name);
		caller.setMethod(this.method);
		if (this.arguments != null) {
			for (int i = 0; i < arguments.length; i++) {
				if (arguments[i].exists())
					caller.getInputs().addArgument(arguments[i].toArgument());
			}
		}
		return caller;
	}

	public Caller toCaller() {
		// A null or empty method yields a handler caller; a method such as "approve" yields a
		// business-type caller that carries it.
		if (StringUtils.isEmpty(method)) {
			return this.toHandlerCaller();
		} else {
			return this.toBizTypeCaller();
		}
	}

	public boolean exists() {
		return StringUtils.isNotEmpty(name);
	}
}
