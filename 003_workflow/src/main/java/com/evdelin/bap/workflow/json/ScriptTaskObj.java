/*
 * Maps a script task node to and from JSON, keeping the script text next to the activity data that
 * ActivityObj handles.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.ScriptTaskNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.ScriptTaskNodeImpl;

public class ScriptTaskObj extends ActivityObj {

	public String script;
	
	public ScriptTaskObj(){
		
	}
	
	public ScriptTaskObj(ScriptTaskNode model){
		super(model);
		this.script = model.getScript();
	}
	
	/**
	 * The script format is always set to the same fixed JavaScript identifier; no format is read
	 * from JSON.
	 */
	public ScriptTaskNode toTask() {
		ScriptTaskNode model = new ScriptTaskNodeImpl();
		this.fill(model);
		model.setScript(this.script);
		model.setScriptFormat("http://www.javascript.com/javascript");
		return model;
	}
}
