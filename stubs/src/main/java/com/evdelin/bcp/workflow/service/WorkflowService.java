// Stand-in for the host platform's workflow engine: starts processes.
package com.evdelin.bcp.workflow.service;

import com.evdelin.bcp.workflow.core.ProcessInstance;
import com.evdelin.bcp.workflow.define.WorkflowDefinition;

import java.util.Map;

public interface WorkflowService {

	/** Starts the latest deployed workflow of the definition under the current tenant. */
	ProcessInstance startProcess(WorkflowDefinition definition, Map<String, Object> params);

	/** The same, under the given tenant. */
	ProcessInstance startProcess(String tenantId, WorkflowDefinition definition, Map<String, Object> params);
}
