/*
 * Runs once the application is ready. If the metadata context holds no Workflow bean under
 * DEMO_WORKFLOW, it reads the designer JSON resource into a WorkflowObj and fills a new workflow
 * definition object through the definition service. It then looks that definition up again by its
 * id and deploys it. The early return means a start with the workflow already present creates
 * nothing.
 */
package com.evdelin.demo.workflow;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.workflow.json.WorkflowObj;
import com.evdelin.bap.workflow.service.BapWorkflowDefinitionDeploymentService;
import com.evdelin.bap.workflow.service.BapWorkflowDefinitionService;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.define.Workflow;
import com.evdelin.bcp.workflow.define.WorkflowDefinition;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Creates and deploys the demo workflow from its designer JSON when no workflow of its name is
 * deployed yet.
 */
@Component
public class DemoWorkflowInstaller {

	public static final String DEMO_WORKFLOW = "demo.bap.workflow.Disposeworkflow";

	@Autowired
	private BapWorkflowDefinitionService definitionService;
	@Autowired
	private BapWorkflowDefinitionDeploymentService deploymentService;

	@EventListener(ApplicationReadyEvent.class)
	public void install() throws IOException {
		if (Amino.getApplicationMetadataContext().getBean(DEMO_WORKFLOW, Workflow.class) != null) {
			return;
		}
		WorkflowObj workflowObj;
		try (InputStream in = getClass().getResourceAsStream("/workflow/Disposeworkflow.json")) {
			workflowObj = new ObjectMapper().readValue(in, WorkflowObj.class);
		}
		KObject definition = Amino.getApplicationMetadataContext().getBean(WorkflowDefinition.KCLASS, KClass.class).newInstance();
		definitionService.createWorkflowDefinition(workflowObj, definition);
		// Deployment uses the definition looked up by the uuid id of the object just filled, so
		// createWorkflowDefinition must run first.
		deploymentService.deploy(definitionService.getWorkflowDefinitionById(definition.getUuid("id")));
	}
}
