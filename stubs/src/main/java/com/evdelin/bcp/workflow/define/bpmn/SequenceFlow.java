// Stand-in for the host platform's BPMN workflow model: a sequence flow between two nodes.
package com.evdelin.bcp.workflow.define.bpmn;

import com.evdelin.bcp.workflow.define.bpmn.di.BPMNEdge;

public interface SequenceFlow extends NodeElement {

	String getSourceRef();

	void setSourceRef(String sourceRef);

	String getTargetRef();

	void setTargetRef(String targetRef);

	String getCondition();

	void setCondition(String condition);

	BPMNEdge getEdge();

	void setEdge(BPMNEdge edge);

	Node getSource();

	void setSource(Node source);

	Node getTarget();

	void setTarget(Node target);
}
