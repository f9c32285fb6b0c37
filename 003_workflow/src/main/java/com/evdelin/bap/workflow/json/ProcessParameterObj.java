/*
 * Carries one process property as JSON: key and name both take the property id, and type takes the
 * item definition's name; when ProcessObj writes it back, only name and type are used.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.Property;

public class ProcessParameterObj {

	public String key;
	
	public String name;
	
	public String type;
	
	public ProcessParameterObj(){
		
	}
	
	public ProcessParameterObj(Property property){
		this.key = property.getId();
		this.name = property.getId();
		this.type = property.getItemDef().getName();
	}
}
