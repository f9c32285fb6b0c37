// Stand-in for the host platform's BPMN workflow model: a top-level process with its properties and diagram plane.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.di.BPMNPlane;

public interface WorkflowProcess extends WorkflowProcessBase {

	String getName();

	/** The nodes of the given type, descending into sub-processes (each sub-process before its own nodes). */
	<T> List<T> getAllNodes(Class<T> type);

	void setBpmnDefinition(BPMNDefinition definition);

	BPMNPlane getPlane();

	List<Property> getProperties();

	void setProperties(List<Property> properties);

	/** The property with this id, or null. */
	Property findProperty(String id);

	void addProperty(Property property);
}
