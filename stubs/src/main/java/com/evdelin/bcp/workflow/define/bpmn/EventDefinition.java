// Stand-in for the host platform's BPMN workflow model: an event definition and its kinds.
package com.evdelin.bcp.workflow.define.bpmn;

public interface EventDefinition {

	DefType getType();

	enum DefType {
		TERMINATE, SIGNAL
	}
}
