/*
 * Contract for creating, updating and loading BAP workflow definitions, taking a parsed
 * WorkflowObj together with an extension KObject.
 */
package com.evdelin.bap.workflow.service;

import com.evdelin.bap.workflow.core.BapWorkflowDefinition;
import com.evdelin.bap.workflow.json.WorkflowObj;
import com.evdelin.bcp.type.KObject;

import java.util.UUID;

public interface BapWorkflowDefinitionService {

    void createWorkflowDefinition(WorkflowObj workflowObj, KObject extKObject);

    void updateWorkflowDefinition(WorkflowObj workflowObj, KObject extKObject);


    /**
     * Overload with no WorkflowObj, so only the extension KObject is supplied.
     */
    void updateWorkflowDefinition(KObject extKObject);

    BapWorkflowDefinition getWorkflowDefinitionById(UUID bapWorkflowDefinitionId);
}
