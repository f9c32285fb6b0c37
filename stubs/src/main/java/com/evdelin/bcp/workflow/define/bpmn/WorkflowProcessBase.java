// Stand-in for the host platform's BPMN workflow model: what a process and a sub-process share: nodes and flows.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

public interface WorkflowProcessBase {

	String getId();

	void setId(String id);

	/** The first start event among the direct nodes, or null. */
	StartEventNode getStart();

	/** The direct nodes of the given type. */
	<T> List<T> getNodes(Class<T> type);

	List<Node> getNodes();

	void setNodes(List<Node> nodes);

	void addNode(Node node);

	/** The direct node with this id, or null. */
	Node findNode(String id);

	List<SequenceFlow> getSequenceFlows();

	void addSequenceFlow(SequenceFlow flow);
}
