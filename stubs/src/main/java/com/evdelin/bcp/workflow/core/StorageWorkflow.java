// Stand-in for the host platform's stored workflow: a workflow with the definition text it was made from.
package com.evdelin.bcp.workflow.core;

import com.evdelin.bcp.workflow.define.Workflow;

public interface StorageWorkflow extends Workflow {

	String getOriginalDefinition();
}
