// Stand-in for the host platform's BPMN workflow model: a sub-process node; also a WorkflowProcess, its content kept in a process body.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.BPMNDefinition;
import com.evdelin.bcp.workflow.define.bpmn.Node;
import com.evdelin.bcp.workflow.define.bpmn.Property;
import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;
import com.evdelin.bcp.workflow.define.bpmn.StartEventNode;
import com.evdelin.bcp.workflow.define.bpmn.SubProcessNode;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcess;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNPlane;

/** Id and name are the node's own; nodes, flows and properties live in the body. getPlane() is null. */
public class SubProcessNodeImpl extends ActivityNodeImpl implements SubProcessNode, WorkflowProcess {

	private final WorkflowProcessImpl body = new WorkflowProcessImpl();

	@Override
	public StartEventNode getStart() {
		return body.getStart();
	}

	@Override
	public <T> List<T> getNodes(Class<T> type) {
		return body.getNodes(type);
	}

	@Override
	public List<Node> getNodes() {
		return body.getNodes();
	}

	@Override
	public void setNodes(List<Node> nodes) {
		body.setNodes(nodes);
	}

	@Override
	public void addNode(Node node) {
		body.addNode(node);
	}

	@Override
	public Node findNode(String id) {
		return body.findNode(id);
	}

	@Override
	public List<SequenceFlow> getSequenceFlows() {
		return body.getSequenceFlows();
	}

	@Override
	public void addSequenceFlow(SequenceFlow flow) {
		body.addSequenceFlow(flow);
	}

	@Override
	public <T> List<T> getAllNodes(Class<T> type) {
		return body.getAllNodes(type);
	}

	@Override
	public void setBpmnDefinition(BPMNDefinition definition) {
		body.setBpmnDefinition(definition);
	}

	@Override
	public BPMNPlane getPlane() {
		return body.getPlane();
	}

	@Override
	public List<Property> getProperties() {
		return body.getProperties();
	}

	@Override
	public void setProperties(List<Property> properties) {
		body.setProperties(properties);
	}

	@Override
	public Property findProperty(String id) {
		return body.findProperty(id);
	}

	@Override
	public void addProperty(Property property) {
		body.addProperty(property);
	}
}
