// Stand-in for the host platform's BPMN workflow model: a participation strategy of a user task, with its arguments.
package com.evdelin.bcp.workflow.define.bpmn.ext;

public interface Participation {

	String getName();

	void setName(String name);

	/** Never null. */
	Arguments getArguments();
}
