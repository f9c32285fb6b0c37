/*
 * Adds a countersign variant of the user-task JSON form that reuses all the inherited fields.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.TaskNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.CountersignTaskNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.CountersignTaskNodeImpl;

public class CountersignTaskObj extends UserTaskObj {
	
	public CountersignTaskObj() {
	}

	public CountersignTaskObj(TaskNode model) {
		super(model);
	}
	
	@Override
	protected ExtensionNode createExtensionNode() {
		// Builds a countersign node and fills it with the inherited data; the matching fill adds
		// nothing beyond the parent's.
		CountersignTaskNode model = new CountersignTaskNodeImpl();
		this.fill(model);
		return model;
	}
	
	protected void fill(CountersignTaskNode model) {
		super.fill(model);
	}
}
