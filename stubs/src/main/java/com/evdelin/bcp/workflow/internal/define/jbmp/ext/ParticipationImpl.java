// Stand-in for the host platform's BPMN workflow model: a participation strategy.
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import com.evdelin.bcp.workflow.define.bpmn.ext.Arguments;
import com.evdelin.bcp.workflow.define.bpmn.ext.Participation;

public class ParticipationImpl implements Participation {

	private String name;

	private final Arguments arguments = new ArgumentsImpl();

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Arguments getArguments() {
		return arguments;
	}
}
