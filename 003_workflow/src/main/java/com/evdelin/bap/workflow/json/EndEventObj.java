/*
 * Converts an end event to and from JSON and gives it a name when none is set.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.EndEventNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.EndEventNodeImpl;
import com.evdelin.nlib.utils.StringUtils;

public class EndEventObj extends ThrowEventObj {

	public EndEventObj() {
	} 

	public EndEventObj(EndEventNode model) {
		super(model);
	}

	public EndEventNode toEndEventNode() {
		EndEventNode model = new EndEventNodeImpl();
		this.fill(model);
		return model;
	}

	protected String getDefaultName() {
		return "End";
	}

	protected void fill(EndEventNode model) {
		super.fill(model);
		// Checked after the inherited fill copies the JSON name, so a null or empty name becomes
		// "End" unless a subclass overrides getDefaultName.
		if (StringUtils.isEmpty(model.getName())) {
			model.setName(this.getDefaultName());
		}
	}
}
