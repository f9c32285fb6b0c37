/*
 * Common base for event JSON forms; it adds no fields to the node-level mapping.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.EventNode;

public abstract class EventObj extends NodeObj {

	public EventObj() {
	}

	public EventObj(EventNode model) {
		super(model);
	}

	protected void fill(EventNode model) {
		super.fill(model);
	}
}
