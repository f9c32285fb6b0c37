// Stand-in for the host platform's workflow storage: the versions made from a definition.
package com.evdelin.bcp.workflow.service;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.define.Workflow;
import com.evdelin.bcp.workflow.define.WorkflowDefinition;

import java.util.List;
import java.util.UUID;

public interface WorkflowStorageService {

	/** The workflows of a definition, highest version first. */
	List<Workflow> listWorkflowByWorkflowDefinitionId(UUID workflowDefinitionId);

	/** Stores a workflow of version 1 over the definition's current text. */
	Workflow createWorkflow(WorkflowDefinition definition);

	void updateWorkflow(KObject workflow);
}
