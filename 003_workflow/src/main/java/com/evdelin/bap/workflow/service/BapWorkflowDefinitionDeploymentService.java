/*
 * Contract for checking whether a BAP workflow definition is already deployed and for deploying
 * it, which returns the resulting Workflow.
 */
package com.evdelin.bap.workflow.service;

import com.evdelin.bap.workflow.core.BapWorkflowDefinition;
import com.evdelin.bcp.workflow.define.Workflow;

public interface BapWorkflowDefinitionDeploymentService {

    boolean isDeployed(BapWorkflowDefinition bapWorkflowDefinition);

    Workflow deploy(BapWorkflowDefinition bapWorkflowDefinition);
}
