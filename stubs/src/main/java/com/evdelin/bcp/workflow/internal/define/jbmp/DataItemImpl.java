// Stand-in for the host platform's BPMN workflow model: shared fields of data inputs and outputs.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.ItemDefinition;

public abstract class DataItemImpl {

	private String id;

	private String name;

	private ItemDefinition itemDef;

	private String itemSubjectRef;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ItemDefinition getItemDef() {
		return itemDef;
	}

	public void setItemDef(ItemDefinition itemDef) {
		this.itemDef = itemDef;
	}

	public String getItemSubjectRef() {
		return itemSubjectRef;
	}

	public void setItemSubjectRef(String itemSubjectRef) {
		this.itemSubjectRef = itemSubjectRef;
	}
}
