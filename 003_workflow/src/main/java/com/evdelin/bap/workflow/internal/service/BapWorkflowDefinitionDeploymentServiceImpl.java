/*
 * Decides whether a BAP workflow definition needs deploying and deploys it through the engine.
 * isDeployed compares the stored original definition of the first listed workflow with the
 * definition's current content. deploy creates a storage workflow first. While the engine already
 * reports that version as deployed, deploy raises definitionVersion by one and saves it, and it
 * deploys once a free version is reached.
 */
package com.evdelin.bap.workflow.internal.service;

import com.evdelin.bap.workflow.core.BapWorkflowDefinition;
import com.evdelin.bap.workflow.service.BapWorkflowDefinitionDeploymentService;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.core.StorageWorkflow;
import com.evdelin.bcp.workflow.define.Workflow;
import com.evdelin.bcp.workflow.internal.define.StorageWorkflowImpl;
import com.evdelin.bcp.workflow.service.DeploymentService;
import com.evdelin.bcp.workflow.service.WorkflowStorageService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class BapWorkflowDefinitionDeploymentServiceImpl implements BapWorkflowDefinitionDeploymentService {

	@Autowired
	private WorkflowStorageService workflowStorageService;
	@Autowired
	private DeploymentService deploymentService;

	@Override
	public boolean isDeployed(BapWorkflowDefinition workflowDefinition) {
		List<Workflow> workflows=workflowStorageService.listWorkflowByWorkflowDefinitionId(workflowDefinition.getId());
		// With no stored workflow for this definition id, it counts as not deployed.
		if(workflows==null||workflows.size()==0){
			return false;
		}
		//判断原始存储的信息与最新的定义是否一致
		StorageWorkflow maxVersionWorkflow=(StorageWorkflow) workflows.get(0);
		if(maxVersionWorkflow.getOriginalDefinition().equals(workflowDefinition.getDefinitionContent())){//原始定义一致，则不需要重新定义和部署
			return true;
		}

		return false;
	}

	@Transactional
	@Override
	public Workflow deploy(BapWorkflowDefinition workflowDefinition) {
		Workflow workflow=workflowStorageService.createWorkflow(workflowDefinition);
		// Example: if version 3 is already deployed, the loop stores 4 and checks again, stopping
		// at the first version the engine does not report as deployed.
		while(deploymentService.isDeployed(workflow)){
			int version=Integer.parseInt(workflow.getVersion());
			KObject workflowKObject=((StorageWorkflowImpl) workflow).toKObject();
			workflowKObject.set("definitionVersion",version+1);
			workflowStorageService.updateWorkflow(workflowKObject);
			// The wrapper is rebuilt from the updated KObject so the next isDeployed check and the
			// final deploy see the new version.
			workflow=new StorageWorkflowImpl(workflowKObject);
		}
		deploymentService.deploy(workflow);
		return workflow;
	}
}
