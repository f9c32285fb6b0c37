// Stand-in for the host platform's BPMN workflow model: the edge of a sequence flow.
package com.evdelin.bcp.workflow.internal.define.jbmp.di;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNEdge;
import com.evdelin.bcp.workflow.define.bpmn.di.Point;

public class BPMNEdgeImpl implements BPMNEdge {

	private String id;

	private String bpmnElement;

	private SequenceFlow sequenceFlow;

	private final List<Point> wayPoints = new ArrayList<>();

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getBpmnElement() {
		return bpmnElement;
	}

	@Override
	public void setBpmnElement(String bpmnElement) {
		this.bpmnElement = bpmnElement;
	}

	@Override
	public List<Point> getWayPoints() {
		return wayPoints;
	}

	@Override
	public void addWayPoint(Point point) {
		wayPoints.add(point);
	}

	@Override
	public void setSequenceFlow(SequenceFlow flow) {
		this.sequenceFlow = flow;
	}
}
