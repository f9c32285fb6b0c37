/*
 * Converts between a workflow process model and a flat JSON-friendly form that keeps one array per
 * kind of node. The model constructor reads a WorkflowProcessBase and sorts its nodes and flows
 * into those arrays. toWorkflowProcess goes the other way: it builds a WorkflowProcessImpl with
 * its diagram plane, then calls fill to rebuild properties, nodes and flows. fill adds every node
 * before any flow, because each flow finds its source and target by id among the nodes already in
 * the model, and it sorts the node list last.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.BoundaryEventNode;
import com.evdelin.bcp.workflow.define.bpmn.EndEventNode;
import com.evdelin.bcp.workflow.define.bpmn.EventDefinition;
import com.evdelin.bcp.workflow.define.bpmn.ExclusiveGatewayNode;
import com.evdelin.bcp.workflow.define.bpmn.ItemDefinition;
import com.evdelin.bcp.workflow.define.bpmn.Node;
import com.evdelin.bcp.workflow.define.bpmn.ParallelGatewayNode;
import com.evdelin.bcp.workflow.define.bpmn.Property;
import com.evdelin.bcp.workflow.define.bpmn.ScriptTaskNode;
import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;
import com.evdelin.bcp.workflow.define.bpmn.StartEventNode;
import com.evdelin.bcp.workflow.define.bpmn.SubProcessNode;
import com.evdelin.bcp.workflow.define.bpmn.TaskNode;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcess;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcessBase;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNPlane;
import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNodeType;
import com.evdelin.bcp.workflow.internal.define.jbmp.PropertyImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.WorkflowProcessImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.di.BPMNPlaneImpl;
import com.evdelin.nlib.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unknown JSON properties are skipped when Jackson reads this class, so extra fields in the input
 * don't fail binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessObj {

	public String id;
	
	public StartEventObj startEvent;
	
	public EndEventObj[] endEvents;
	
	public TerminateEventObj[] terminateEvents;
	
	public ServiceTaskObj[] serviceTasks;
	
	public UserTaskObj[] userTasks;
	
	public CountersignTaskObj[] countersignTasks;
	
	public ScriptTaskObj[] scriptTasks;
	
	public SubProcessInfoObj[] subProcesses;
	
	public GatewayObj[] exclusiveGateways;
	
	public GatewayObj[] parallelGateways;
	
	public SignalBoundaryEventObj[] boundaryEvents;
	
	public SequenceFlowObj[] sequenceFlows;
	
	public SequenceFlowObj[] conditionFlows;
	
	public ProcessParameterObj[] processParameters;
	
	public ProcessObj(){
		
	}
	
	/**
	 * The process must also be a WorkflowProcess, because the parameter step casts it. Every array
	 * is built even when it is empty, so an object read this way has no null arrays; only
	 * startEvent stays null when there is no start node.
	 */
	public ProcessObj(WorkflowProcessBase process){
		this.id = process.getId();
		if(process.getStart() != null){
			this.startEvent = new StartEventObj(process.getStart());
		}
		List<EndEventNode> ends = process.getNodes(EndEventNode.class);
		// End events are split by their event definitions. Those with none become plain end
		// events, and those of terminate type become terminate events. An end event with any other
		// definition lands in neither array.
		this.endEvents = ends.stream().filter(e -> e.getEventDefinitions().isEmpty()).map(EndEventObj::new).toArray(EndEventObj[]::new);
		this.terminateEvents = ends.stream().filter(e -> e.isEventDefinitionType(EventDefinition.DefType.TERMINATE)).map(TerminateEventObj::new).toArray(TerminateEventObj[]::new);
		List<TaskNode> taskNodes = process.getNodes(TaskNode.class);
		// Tasks are grouped by the type of their extension node. A task whose extension type is
		// not service, user or countersign is not carried over.
		this.serviceTasks = taskNodes.stream().filter(e -> e.getExtensionNode().getType() == ExtensionNodeType.SERVICE_TASK).map(ServiceTaskObj::new).toArray(ServiceTaskObj[]::new);
		this.userTasks = taskNodes.stream().filter(e -> e.getExtensionNode().getType() == ExtensionNodeType.USER_TASK).map(UserTaskObj::new).toArray(UserTaskObj[]::new);
		this.countersignTasks = taskNodes.stream().filter(e -> e.getExtensionNode().getType() == ExtensionNodeType.COUNTERSIGN_TASK).map(CountersignTaskObj::new).toArray(CountersignTaskObj[]::new);
		this.scriptTasks = process.getNodes(ScriptTaskNode.class).stream().map(ScriptTaskObj::new).toArray(ScriptTaskObj[]::new);
		this.subProcesses = process.getNodes(SubProcessNode.class).stream().map(SubProcessInfoObj::new).toArray(SubProcessInfoObj[]::new);
		this.exclusiveGateways = process.getNodes(ExclusiveGatewayNode.class).stream().map(GatewayObj::new).toArray(GatewayObj[]::new);
		this.parallelGateways = process.getNodes(ParallelGatewayNode.class).stream().map(GatewayObj::new).toArray(GatewayObj[]::new);
		this.boundaryEvents = process.getNodes(BoundaryEventNode.class).stream().map(SignalBoundaryEventObj::new).toArray(SignalBoundaryEventObj[]::new);
		
		List<? extends SequenceFlow> flows = process.getSequenceFlows();
		// Flows are split on whether their condition is empty, so each flow goes into exactly one
		// of the two arrays.
		this.sequenceFlows = flows.stream().filter(e -> StringUtils.isEmpty(e.getCondition())).map(e -> new SequenceFlowObj(e)).toArray(SequenceFlowObj[]::new);
		this.conditionFlows = flows.stream().filter(e -> StringUtils.isNotEmpty(e.getCondition())).map(e -> new SequenceFlowObj(e)).toArray(SequenceFlowObj[]::new);
		
		this.processParameters = ((WorkflowProcess)process).getProperties().stream().map(ProcessParameterObj::new).toArray(ProcessParameterObj[]::new);
	}
	
	/**
	 * Writes this object's content into model: parameters first, then nodes kind by kind, then
	 * flows, and the node sort last. A null array is skipped instead of failing.
	 */
	protected void fill(WorkflowProcessBase model) {
		model.setId(id);

		if(this.processParameters != null && this.processParameters.length > 0){
			for(ProcessParameterObj obj : this.processParameters){
				// A parameter with a blank name or a blank type is dropped, because building the
				// property needs both.
				if(obj.name == null || obj.name.trim().length() == 0){
					continue;
				}
				if(obj.type == null || obj.type.trim().length() == 0){
					continue;
				}
				Property property = new PropertyImpl();
				// The name becomes the property id; key is not read here.
				property.setId(obj.name);
				property.setItemDef(ItemDefinition.of(obj.type));
				property.setItemSubjectRef(property.getItemDef().getId());
				// The first parameter with a given name wins; a later duplicate is ignored and
				// does not replace it.
				if(((WorkflowProcess)model).findProperty(property.getId()) == null){
					((WorkflowProcess)model).addProperty(property);
				}
			}
		}
		
		if(startEvent != null && startEvent.exists()) {
			StartEventNode node = startEvent.toStartEventNode();
			model.addNode(node);
		}
		
		if(endEvents != null)
		for(int i = 0; i < endEvents.length; i++) {
			if(endEvents[i].exists()) {
				EndEventNode node = endEvents[i].toEndEventNode();
				model.addNode(node);
			}
		}
		// Terminate events are added without an exists() check, as are script tasks, sub-processes
		// and boundary events below.
		if(terminateEvents != null)
		for(int i = 0; i < terminateEvents.length; i++) {
			EndEventNode node = terminateEvents[i].toEndEventNode();
			model.addNode(node);
		}
		
		if(serviceTasks != null)
		for(int i = 0; i < serviceTasks.length; i++) {
			if(serviceTasks[i].exists()) {
				Node node = serviceTasks[i].toTask();
				model.addNode(node);
			}
		}
		if(userTasks != null)
		for(int i = 0; i < userTasks.length; i++) {
			if(userTasks[i].exists()) {
				Node node = userTasks[i].toTask();
				model.addNode(node);
			}
		}
		if(countersignTasks != null)
		for(int i = 0; i < countersignTasks.length; i++) {
			if(countersignTasks[i].exists()) {
				Node node = countersignTasks[i].toTask();
				model.addNode(node);
			}
		}
		if(scriptTasks != null)
		for(int i = 0; i < scriptTasks.length; i++) {
			Node node = scriptTasks[i].toTask();
			model.addNode(node);
		}
		if(subProcesses != null)
		for(int i = 0; i < subProcesses.length; i++) {
			Node node = subProcesses[i].toSubProcessNode();
			model.addNode(node);
		}
		
		if(exclusiveGateways != null)
		for(int i = 0; i < exclusiveGateways.length; i++) {
			if(exclusiveGateways[i].exists()) {
				Node node = exclusiveGateways[i].toExclusiveGatewayNode();
				model.addNode(node);
			}
		}
		if(parallelGateways != null)
		for(int i = 0; i < parallelGateways.length; i++) {
			if(parallelGateways[i].exists()) {
				Node node = parallelGateways[i].toParallelGatewayNode();
				model.addNode(node);
			}
		}
		
		if(boundaryEvents != null)
		for(int i = 0; i < boundaryEvents.length; i++) {
			Node node = boundaryEvents[i].toBoundaryEventNode();
			model.addNode(node);
		}

		// Flows are handled only after all nodes are in the model, because findNode can resolve a
		// reference only to a node that has already been added.
		if(sequenceFlows != null) {
		for(int i = 0; i < sequenceFlows.length; i++) {
			if(sequenceFlows[i].exists()) {
				SequenceFlow flow = sequenceFlows[i].toSequenceFlow();
				
				Node source = model.findNode(flow.getSourceRef());
				Node target = model.findNode(flow.getTargetRef());
				flow.setSource(source);
				flow.setTarget(target);
				
				// An unresolved reference leaves source or target null. The flow is still linked
				// on whichever side was found and is still added to the model.
				if(source != null){
					source.addOutFlow(flow);
				}
				if(target != null){
					target.addInFlow(flow);
				}
				model.addSequenceFlow(flow);
			}
		}}
		// Conditional flows are wired exactly like unconditioned ones; toSequenceFlow has already
		// copied the condition.
		if(conditionFlows != null) {
		for(int i = 0; i < conditionFlows.length; i++) {
			if(conditionFlows[i].exists()) {
				SequenceFlow flow = conditionFlows[i].toSequenceFlow();
				
				Node source = model.findNode(flow.getSourceRef());
				Node target = model.findNode(flow.getTargetRef());
				flow.setSource(source);
				flow.setTarget(target);
				
				if(source != null){
					source.addOutFlow(flow);
				}
				if(target != null){
					target.addInFlow(flow);
				}
				model.addSequenceFlow(flow);
			}
		}}
		
		// Nodes are copied into a new list, sorted by their natural ordering and set back, so the
		// final order does not depend on the order in which kinds were added above.
		List<Node> nodes = new ArrayList<>(model.getNodes());
		Collections.sort(nodes);
		model.setNodes(nodes);
	}
	
	/**
	 * A process counts as present only when its id is non-empty.
	 */
	public boolean exists() {
		return StringUtils.isNotEmpty(id);
	}
	
	/**
	 * Builds a new process from this object. id must be non-null, because its last dot is looked
	 * up before anything else.
	 */
	public WorkflowProcess toWorkflowProcess(){
		WorkflowProcessImpl impl = new WorkflowProcessImpl();
		
		// The name is the part after the last dot, or the whole id when there is no dot. For
		// example, "a.b.Approve" gives "Approve", and "Approve" stays "Approve".
		int idx = id.lastIndexOf('.');
		String name = idx >= 0 ? id.substring(idx + 1) : id;
		if(name == null) {
			name = id;
		}
		impl.setName(name);

		// The plane is attached before fill runs but receives its elements only afterwards,
		// because the node shapes and flow edges exist only once fill has created the nodes and
		// flows.
		BPMNPlane plane = new BPMNPlaneImpl();
		plane.setId("BPMNPlane_" + id);
		plane.setBpmnElement(id);
		plane.setProcess(impl);
		impl.setPlane(plane);
		
		this.fill(impl);

		impl.getNodes().stream().map(Node::getShape).forEach(shape -> plane.addElement(shape));
	
		impl.getSequenceFlows().stream().map(SequenceFlow::getEdge).forEach(edge -> plane.addElement(edge));

		return impl;
	}
}
