// Stand-in for the host platform's BPMN workflow model: an identified, named element of a process.
package com.evdelin.bcp.workflow.define.bpmn;

public interface NodeElement {

	String getId();

	void setId(String id);

	String getName();

	void setName(String name);
}
