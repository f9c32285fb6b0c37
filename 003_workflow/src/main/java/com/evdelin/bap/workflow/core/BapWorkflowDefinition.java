/*
 * Workflow definition built from a stored KObject row; it adds nothing to its parent's
 * construction.
 */
package com.evdelin.bap.workflow.core;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.define.WorkflowDefinition;

/**
 * BAP工作流定义：存储的工作流定义行，定义内容为其bpmnXml。
 */
public class BapWorkflowDefinition extends WorkflowDefinition {

	public BapWorkflowDefinition(KObject kObject) {
		super(kObject);
	}
}
