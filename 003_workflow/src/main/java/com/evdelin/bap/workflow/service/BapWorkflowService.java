/*
 * Contract for launching a workflow from a BAP definition, business data and variables, returning
 * the ProcessInstance; both overloads declare WorkflowRuntimeException.
 */
package com.evdelin.bap.workflow.service;

import com.evdelin.bap.workflow.core.BapWorkflowDefinition;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.core.ProcessInstance;
import com.evdelin.bcp.workflow.exception.WorkflowRuntimeException;

import java.util.Map;

public interface BapWorkflowService {

    /**
     * Overload with no tenantId argument, so how the tenant is chosen is left to the
     * implementation.
     */
    ProcessInstance startWorkflow(BapWorkflowDefinition bapWorkflowDefinition, KObject bizData, Map<String, Object> variables) throws WorkflowRuntimeException;

    /**
     * Adds an explicit tenantId to the arguments of the other overload.
     */
    ProcessInstance startWorkflow(String tenantId, BapWorkflowDefinition bapWorkflowDefinition, KObject bizData, Map<String, Object> variables) throws WorkflowRuntimeException;

}
