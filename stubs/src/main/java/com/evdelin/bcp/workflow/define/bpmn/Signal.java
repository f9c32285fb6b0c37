// Stand-in for the host platform's BPMN workflow model: a signal; ordered by id.
package com.evdelin.bcp.workflow.define.bpmn;

public interface Signal extends Comparable<Signal> {

	String getId();

	void setId(String id);

	String getName();

	void setName(String name);

	/** May be null. */
	ItemDefinition getStructure();
}
