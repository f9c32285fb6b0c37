// Stand-in for the host platform's workflow engine configuration: definition storage, workflow
// storage and deployment, process start and task completion on stored rows.
package com.evdelin.bcp.workflow.internal.config;

import com.evdelin.amino.metadata.runtime.MetadataMech;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.workflow.internal.service.DeploymentServiceImpl;
import com.evdelin.bcp.workflow.internal.service.WorkflowDefinitionServiceImpl;
import com.evdelin.bcp.workflow.internal.service.WorkflowEngine;
import com.evdelin.bcp.workflow.internal.service.WorkflowStorageServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

@Configuration
public class WorkflowEngineConfiguration {

	@Bean
	public WorkflowDefinitionServiceImpl workflowDefinitionService() {
		return new WorkflowDefinitionServiceImpl();
	}

	@Bean
	public WorkflowStorageServiceImpl workflowStorageService() {
		return new WorkflowStorageServiceImpl();
	}

	@Bean
	public DeploymentServiceImpl deploymentService() {
		return new DeploymentServiceImpl();
	}

	/** Starts processes, completes tasks and is the task definition of user tasks, named as such. */
	@Bean(name = WorkflowEngine.TASK_DEFINITION)
	public WorkflowEngine workflowEngine() {
		return new WorkflowEngine();
	}

	/** The class of user tasks, also as a bean of its own name. */
	@Bean(name = WorkflowEngine.TASK_KCLASS)
	public KClass workflowTaskClass(MetadataMech<KClass> kclassMech) {
		return kclassMech.createStaticBeanByResource(new ClassPathResource("/com/evdelin/bcp/workflow/datamodel/WorkflowTask.jmx"));
	}
}
