// Stand-in for the host platform's BPMN workflow model: an action called by the engine, with its input arguments.
package com.evdelin.bcp.workflow.define.bpmn.ext;

public interface Caller {

	String getName();

	/** Never null. */
	Arguments getInputs();
}
