// Stand-in for the host platform's BPMN workflow model: shared event definitions of the events.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.EventDefinition;
import com.evdelin.bcp.workflow.define.bpmn.EventNode;

public abstract class EventNodeImpl extends NodeImpl implements EventNode {

	private final List<EventDefinition> eventDefinitions = new ArrayList<>();

	@Override
	public List<EventDefinition> getEventDefinitions() {
		return eventDefinitions;
	}

	@Override
	public boolean isEventDefinitionType(EventDefinition.DefType type) {
		return eventDefinitions.stream().anyMatch(d -> d.getType() == type);
	}

	@Override
	public void addEventDefinition(EventDefinition definition) {
		eventDefinitions.add(definition);
	}
}
