/*
 * Carries a boundary event's host reference and optional action caller between the model and its
 * JSON form, on top of the catch-event outputs.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.BoundaryEventNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.Caller;
import com.evdelin.bcp.workflow.internal.define.jbmp.BoundaryEventNodeImpl;

public abstract class BoundaryEventObj extends CatchEventObj {
	
	public String attachedTo;
	
	public CallerObj task;

	public BoundaryEventObj() {
	}

	public BoundaryEventObj(BoundaryEventNode model) {
		super(model);
		this.attachedTo = model.getAttachedToRef();
		Caller c = model.getOnOccurAction();
		if(c != null) {
			this.task = new CallerObj(c);
		}
	}

	public BoundaryEventNode toBoundaryEventNode() {
		BoundaryEventNode model = new BoundaryEventNodeImpl();
		this.fill(model);
		return model;
	}
	
	protected void fill(BoundaryEventNode model) {
		super.fill(model);
		model.setAttachedToRef(this.attachedTo);
		// No action is set when the JSON has none, while attachedTo is copied even when null.
		if(this.task != null) {
			model.setOnOccurAction(task.toCaller());
		}
	}
}
