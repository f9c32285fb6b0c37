// Stand-in for the host platform's BPMN workflow model: a process: its nodes, flows, properties and diagram plane.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.BPMNDefinition;
import com.evdelin.bcp.workflow.define.bpmn.Node;
import com.evdelin.bcp.workflow.define.bpmn.Property;
import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;
import com.evdelin.bcp.workflow.define.bpmn.StartEventNode;
import com.evdelin.bcp.workflow.define.bpmn.SubProcessNode;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcess;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcessBase;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNPlane;

public class WorkflowProcessImpl implements WorkflowProcess {

	private String id;

	private String name;

	private BPMNDefinition bpmnDefinition;

	private BPMNPlane plane;

	private final List<Node> nodes = new ArrayList<>();

	private final List<SequenceFlow> sequenceFlows = new ArrayList<>();

	private final List<Property> properties = new ArrayList<>();

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setBpmnDefinition(BPMNDefinition definition) {
		this.bpmnDefinition = definition;
	}

	@Override
	public BPMNPlane getPlane() {
		return plane;
	}

	public void setPlane(BPMNPlane plane) {
		this.plane = plane;
	}

	@Override
	public StartEventNode getStart() {
		List<StartEventNode> starts = getNodes(StartEventNode.class);
		return starts.isEmpty() ? null : starts.get(0);
	}

	@Override
	public <T> List<T> getNodes(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Node node : nodes) {
			if (type.isInstance(node)) {
				result.add(type.cast(node));
			}
		}
		return result;
	}

	@Override
	public List<Node> getNodes() {
		return nodes;
	}

	@Override
	public void setNodes(List<Node> nodes) {
		List<Node> copy = new ArrayList<>(nodes);
		this.nodes.clear();
		this.nodes.addAll(copy);
	}

	@Override
	public void addNode(Node node) {
		nodes.add(node);
	}

	@Override
	public Node findNode(String id) {
		for (Node node : nodes) {
			if (node.getId() != null && node.getId().equals(id)) {
				return node;
			}
		}
		return null;
	}

	@Override
	public List<SequenceFlow> getSequenceFlows() {
		return sequenceFlows;
	}

	@Override
	public void addSequenceFlow(SequenceFlow flow) {
		sequenceFlows.add(flow);
	}

	@Override
	public <T> List<T> getAllNodes(Class<T> type) {
		List<T> result = new ArrayList<>();
		collect(this, type, result);
		return result;
	}

	private static <T> void collect(WorkflowProcessBase process, Class<T> type, List<T> result) {
		for (Node node : process.getNodes()) {
			if (type.isInstance(node)) {
				result.add(type.cast(node));
			}
			if (node instanceof SubProcessNode) {
				collect((SubProcessNode) node, type, result);
			}
		}
	}

	@Override
	public List<Property> getProperties() {
		return properties;
	}

	@Override
	public void setProperties(List<Property> properties) {
		List<Property> copy = new ArrayList<>(properties);
		this.properties.clear();
		this.properties.addAll(copy);
	}

	@Override
	public Property findProperty(String id) {
		for (Property property : properties) {
			if (property.getId() != null && property.getId().equals(id)) {
				return property;
			}
		}
		return null;
	}

	@Override
	public void addProperty(Property property) {
		properties.add(property);
	}
}
