/*
 * Starts workflow process instances for a piece of business data. It adds the data's id to the
 * start parameters under bizDataId and delegates to WorkflowService, with or without an explicit
 * tenant id.
 */
package com.evdelin.bap.workflow.internal.service;

import com.evdelin.bap.workflow.core.BapWorkflowDefinition;
import com.evdelin.bap.workflow.service.BapWorkflowService;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.core.ProcessInstance;
import com.evdelin.bcp.workflow.service.WorkflowService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class BapWorkflowServiceImpl implements BapWorkflowService {
	@Autowired
	private WorkflowService workflowService;

	@Transactional
	@Override
	public ProcessInstance startWorkflow(BapWorkflowDefinition workflowDefinition, KObject bizData, Map<String, Object> params) {
		// Writes into the caller's map, so params must be mutable and non-null; an existing
		// bizDataId entry is overwritten.
		params.put("bizDataId", bizData.getUuid("id"));
		return workflowService.startProcess(workflowDefinition, params);
	}

	@Transactional
	@Override
	public ProcessInstance startWorkflow(String tenantId, BapWorkflowDefinition workflowDefinition, KObject bizData, Map<String, Object> params) {
		params.put("bizDataId", bizData.getUuid("id"));
		// The tenant id is passed to the engine as its own argument, not through the parameters.
		return workflowService.startProcess(tenantId ,workflowDefinition, params);
	}
}
