// Stand-in for the host platform's workflow deployment.
package com.evdelin.bcp.workflow.service;

import com.evdelin.bcp.workflow.define.Workflow;

public interface DeploymentService {

	/** True when a workflow of the same definition and version is deployed. */
	boolean isDeployed(Workflow workflow);

	void deploy(Workflow workflow);
}
