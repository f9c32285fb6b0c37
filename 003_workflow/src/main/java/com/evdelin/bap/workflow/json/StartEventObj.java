/*
 * Maps a start event to and from JSON, reusing the catch-event handling of CatchEventObj.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.CatchEventNode;
import com.evdelin.bcp.workflow.define.bpmn.StartEventNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.StartEventNodeImpl;
import com.evdelin.nlib.utils.StringUtils;

public class StartEventObj extends CatchEventObj {

	public StartEventObj(){
		
	}
	
	public StartEventObj(CatchEventNode model){
		super(model);
	}
	
	public StartEventNode toStartEventNode() {
		StartEventNode model = new StartEventNodeImpl();
		this.fill(model);
		// A start event that still has no name after fill is named "Start".
		if(StringUtils.isEmpty(model.getName())) {
			model.setName("Start");
		}
		return model;
	}
}
