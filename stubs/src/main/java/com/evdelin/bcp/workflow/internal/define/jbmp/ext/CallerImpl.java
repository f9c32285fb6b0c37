// Stand-in for the host platform's BPMN workflow model: shared name and inputs of the callers.
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import com.evdelin.bcp.workflow.define.bpmn.ext.Arguments;
import com.evdelin.bcp.workflow.define.bpmn.ext.Caller;

public abstract class CallerImpl implements Caller {

	private String name;

	private final Arguments inputs = new ArgumentsImpl();

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Arguments getInputs() {
		return inputs;
	}
}
