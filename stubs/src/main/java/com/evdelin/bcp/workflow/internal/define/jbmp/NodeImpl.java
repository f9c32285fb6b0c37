// Stand-in for the host platform's BPMN workflow model: shared shape, flows and id order of the node implementations.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.Node;
import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNShape;

public abstract class NodeImpl extends NodeElementImpl implements Node {

	static final Comparator<String> BY_ID = Comparator.nullsFirst(Comparator.naturalOrder());

	private BPMNShape shape;

	private final List<SequenceFlow> outFlows = new ArrayList<>();

	private final List<SequenceFlow> inFlows = new ArrayList<>();

	@Override
	public BPMNShape getShape() {
		return shape;
	}

	@Override
	public void setShape(BPMNShape shape) {
		this.shape = shape;
	}

	@Override
	public List<SequenceFlow> getOutFlows() {
		return outFlows;
	}

	@Override
	public void addOutFlow(SequenceFlow flow) {
		outFlows.add(flow);
	}

	@Override
	public void addInFlow(SequenceFlow flow) {
		inFlows.add(flow);
	}

	/** By id, a null id first. */
	@Override
	public int compareTo(Node o) {
		return BY_ID.compare(getId(), o.getId());
	}
}
