// Stand-in for the host platform's BPMN workflow model: the shape of a node on the diagram.
package com.evdelin.bcp.workflow.define.bpmn.di;

import com.evdelin.bcp.workflow.define.bpmn.Node;

public interface BPMNShape extends DiagramElement {

	String getId();

	void setId(String id);

	String getBpmnElement();

	void setBpmnElement(String bpmnElement);

	/** Null until bounds are set. */
	Bounds getBounds();

	void setBounds(double x, double y, double width, double height);

	void setNode(Node node);
}
