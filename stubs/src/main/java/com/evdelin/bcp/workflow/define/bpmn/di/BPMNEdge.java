// Stand-in for the host platform's BPMN workflow model: the edge of a sequence flow on the diagram.
package com.evdelin.bcp.workflow.define.bpmn.di;

import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;

public interface BPMNEdge extends DiagramElement {

	String getId();

	void setId(String id);

	String getBpmnElement();

	void setBpmnElement(String bpmnElement);

	List<Point> getWayPoints();

	void addWayPoint(Point point);

	void setSequenceFlow(SequenceFlow flow);
}
