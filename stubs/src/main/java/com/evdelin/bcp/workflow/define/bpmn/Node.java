// Stand-in for the host platform's BPMN workflow model: a flow node; ordered by id.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.di.BPMNShape;

public interface Node extends NodeElement, Comparable<Node> {

	BPMNShape getShape();

	void setShape(BPMNShape shape);

	/** Flows leaving this node, in the order they were added. */
	List<SequenceFlow> getOutFlows();

	void addOutFlow(SequenceFlow flow);

	void addInFlow(SequenceFlow flow);
}
