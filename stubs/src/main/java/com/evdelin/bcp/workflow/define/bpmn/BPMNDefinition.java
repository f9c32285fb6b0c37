// Stand-in for the host platform's BPMN workflow model: the definitions root: main process, diagram, item definitions and signals.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.di.BPMNDiagram;

public interface BPMNDefinition {

	WorkflowProcess getWorkflowProcess();

	void setWorkflowProcess(WorkflowProcess process);

	BPMNDiagram getDiagram();

	void setDiagram(BPMNDiagram diagram);

	List<ItemDefinition> getItemDefinitions();

	void setItemDefinitions(List<ItemDefinition> itemDefinitions);

	List<Signal> getSignals();

	void setSignals(List<Signal> signals);
}
