// Stand-in for the host platform's BPMN workflow model: a sequence flow.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.Node;
import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNEdge;

public class SequenceFlowImpl extends NodeElementImpl implements SequenceFlow {

	private String sourceRef;

	private String targetRef;

	private String condition;

	private BPMNEdge edge;

	private Node source;

	private Node target;

	@Override
	public String getSourceRef() {
		return sourceRef;
	}

	@Override
	public void setSourceRef(String sourceRef) {
		this.sourceRef = sourceRef;
	}

	@Override
	public String getTargetRef() {
		return targetRef;
	}

	@Override
	public void setTargetRef(String targetRef) {
		this.targetRef = targetRef;
	}

	@Override
	public String getCondition() {
		return condition;
	}

	@Override
	public void setCondition(String condition) {
		this.condition = condition;
	}

	@Override
	public BPMNEdge getEdge() {
		return edge;
	}

	@Override
	public void setEdge(BPMNEdge edge) {
		this.edge = edge;
	}

	@Override
	public Node getSource() {
		return source;
	}

	@Override
	public void setSource(Node source) {
		this.source = source;
	}

	@Override
	public Node getTarget() {
		return target;
	}

	@Override
	public void setTarget(Node target) {
		this.target = target;
	}
}
