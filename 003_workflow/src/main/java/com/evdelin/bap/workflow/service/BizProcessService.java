/*
 * Contract for starting, updating and looking up business processes that tie a piece of business
 * data to a running workflow; the getters return BizProcess objects and the list calls return raw
 * KObject records.
 */
package com.evdelin.bap.workflow.service;

import com.evdelin.bap.workflow.core.BizProcess;
import com.evdelin.bap.workflow.core.BizProcessState;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.define.Workflow;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface BizProcessService {

    /**
     * Identifies the business data by its type name and id rather than by a KObject, and takes the
     * Workflow to run.
     */
    void startProcess(String bizTypeName, UUID bizDataId, Workflow workflow, Map<String, Object> variables);


    void updateProcess(BizProcess bizProcess);

    void addBizProcess(KObject extKObject);

    void updateBizProcess(KObject extKObject);

    BizProcess getBizProcess(UUID bizProcessId);

    /**
     * Looks up by the workflow's process instance id instead of the BizProcess id.
     */
    BizProcess getBizProcessByWorkflowProcessInstanceId(UUID workflowProcessInstanceId);

    List<KObject> listBizProcessKObject(UUID bizDataId);

    /**
     * Listing by workflow definition id, narrowed to the given states.
     */
    List<KObject> listBizProcessKObject(UUID workflowDefinitionId, List<BizProcessState> bizProcessStateList);

    /**
     * Same inputs as getBizProcesByBizTypeName plus the submitter's (staff) id.
     */
    BizProcess getBizProcesByBizTypeNameAndSubmitUser(String bizTypeName, UUID bizDataId, UUID submitId);

    BizProcess getBizProcesByBizTypeName(String bizTypeName, UUID bizDataId);

    /**
     * Filters by data id and one state, and also receives a processInstanceId.
     */
    List<KObject> listBizProcessByBizDataIdAndStateAndNoProcessInstanceId(UUID bizDataId, BizProcessState state, UUID processInstanceId);
}
