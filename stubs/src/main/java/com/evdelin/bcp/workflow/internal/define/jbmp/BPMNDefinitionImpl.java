// Stand-in for the host platform's BPMN workflow model: the definitions root.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.BPMNDefinition;
import com.evdelin.bcp.workflow.define.bpmn.ItemDefinition;
import com.evdelin.bcp.workflow.define.bpmn.Signal;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcess;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNDiagram;

public class BPMNDefinitionImpl implements BPMNDefinition {

	private WorkflowProcess workflowProcess;

	private BPMNDiagram diagram;

	private List<ItemDefinition> itemDefinitions = new ArrayList<>();

	private List<Signal> signals = new ArrayList<>();

	@Override
	public WorkflowProcess getWorkflowProcess() {
		return workflowProcess;
	}

	@Override
	public void setWorkflowProcess(WorkflowProcess process) {
		this.workflowProcess = process;
	}

	@Override
	public BPMNDiagram getDiagram() {
		return diagram;
	}

	@Override
	public void setDiagram(BPMNDiagram diagram) {
		this.diagram = diagram;
	}

	@Override
	public List<ItemDefinition> getItemDefinitions() {
		return itemDefinitions;
	}

	@Override
	public void setItemDefinitions(List<ItemDefinition> itemDefinitions) {
		this.itemDefinitions = new ArrayList<>(itemDefinitions);
	}

	@Override
	public List<Signal> getSignals() {
		return signals;
	}

	@Override
	public void setSignals(List<Signal> signals) {
		this.signals = new ArrayList<>(signals);
	}
}
