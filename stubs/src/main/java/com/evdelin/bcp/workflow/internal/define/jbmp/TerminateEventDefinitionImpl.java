// Stand-in for the host platform's BPMN workflow model: the definition that makes an end event terminate the process.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.EventDefinition;

public class TerminateEventDefinitionImpl implements EventDefinition {

	@Override
	public DefType getType() {
		return DefType.TERMINATE;
	}
}
