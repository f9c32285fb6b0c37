/*
 * Maps a sequence flow and its diagram edge to and from JSON: the source and target ids, an
 * optional condition and the edge's waypoints. toSequenceFlow creates a new flow and fills it
 * through fill.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNEdge;
import com.evdelin.bcp.workflow.internal.define.jbmp.SequenceFlowImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.di.BPMNEdgeImpl;
import com.evdelin.nlib.utils.StringUtils;

public class SequenceFlowObj extends NodeElementObj {

	public String sourceRef;
	
	public String targetRef;
	
	public String condition;
	
	public PointObj[] points;
	
	public SequenceFlowObj(){
		
	}
	
	public SequenceFlowObj(SequenceFlow model){
		super(model);
		this.sourceRef = model.getSourceRef();
		this.targetRef = model.getTargetRef();
		// An empty condition is left null, so only conditional flows carry one.
		if(StringUtils.isNotEmpty(model.getCondition())){
			this.condition = model.getCondition();
		}
		BPMNEdge edge = model.getEdge();
		// Without an edge, points stays null, and the flow is later written back with an edge that
		// has no waypoints.
		if(edge != null) {
			this.points = edge.getWayPoints().stream().map(PointObj::new).toArray(PointObj[]::new);
		}
	}
	
	protected void fill(SequenceFlow model) {
		super.fill(model);
		model.setSourceRef(sourceRef);
		model.setTargetRef(targetRef);
		model.setCondition(condition);
		
		// An edge is always created. Its id is "BPMNEdge" followed by the flow id, so flow "f1"
		// gets "BPMNEdgef1".
		BPMNEdge edge = new BPMNEdgeImpl();
		edge.setId("BPMNEdge" + id);
		edge.setBpmnElement(id);
		if(points != null) {
			for(int i = 0; i < points.length; i++) {
				edge.addWayPoint(points[i].toPoint());
			}
		}
		// Edge and flow are linked in both directions; toWorkflowProcess reads each flow's edge to
		// add it to the plane.
		model.setEdge(edge);
		edge.setSequenceFlow(model);
	}
	
	public SequenceFlow toSequenceFlow() {
		SequenceFlow model = new SequenceFlowImpl();
		this.fill(model);
		return model;
	}
}
