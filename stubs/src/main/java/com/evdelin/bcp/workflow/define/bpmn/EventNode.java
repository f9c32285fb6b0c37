// Stand-in for the host platform's BPMN workflow model: an event with its event definitions.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

public interface EventNode extends Node {

	/** Never null. */
	List<EventDefinition> getEventDefinitions();

	/** True when some definition has the given type. */
	boolean isEventDefinitionType(EventDefinition.DefType type);

	void addEventDefinition(EventDefinition definition);
}
