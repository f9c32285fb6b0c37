// Stand-in for the host platform's BPMN workflow model: the diagram of a definition.
package com.evdelin.bcp.workflow.define.bpmn.di;

public interface BPMNDiagram {

	String getId();

	void setId(String id);

	BPMNPlane getPlane();

	void setPlane(BPMNPlane plane);
}
