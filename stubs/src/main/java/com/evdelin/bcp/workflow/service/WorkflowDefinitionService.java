// Stand-in for the host platform's workflow definition storage.
package com.evdelin.bcp.workflow.service;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.define.WorkflowDefinition;

import java.util.UUID;

public interface WorkflowDefinitionService {

	/** The stored definition, or null. */
	WorkflowDefinition getWorkflowDefinitionById(UUID id);

	/** Stores a new definition row; an id is given to it when it has none. */
	void createWorkflowDefinition(KObject definition);

	void updateWorkflowDefinition(KObject definition);
}
