/*
 * Maps a user task's task type and property list to and from JSON as a name with arguments;
 * unknown JSON properties are ignored.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.ext.UserTaskNode;
import com.evdelin.nlib.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskDefObj {

	public String name;
	
	public ArgumentObj[] arguments;
	
	public TaskDefObj(){
		
	}
	
	public TaskDefObj(UserTaskNode node){
		this.name = node.getTaskType();
		this.arguments = node.getProperties().getPropertyList().stream().map(ArgumentObj::new).toArray(ArgumentObj[]::new);
	}
	
	/**
	 * A task definition counts as present only when its name is non-empty.
	 */
	public boolean exists() {
		return StringUtils.isNotEmpty(name);
	}
}
