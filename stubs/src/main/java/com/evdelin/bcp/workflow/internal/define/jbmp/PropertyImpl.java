// Stand-in for the host platform's BPMN workflow model: a process property.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.ItemDefinition;
import com.evdelin.bcp.workflow.define.bpmn.Property;

public class PropertyImpl implements Property {

	private String id;

	private ItemDefinition itemDef;

	private String itemSubjectRef;

	public PropertyImpl() {
	}

	/** Also sets itemSubjectRef to the item definition's id. */
	public PropertyImpl(String id, ItemDefinition itemDef) {
		this.id = id;
		this.itemDef = itemDef;
		this.itemSubjectRef = itemDef.getId();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public ItemDefinition getItemDef() {
		return itemDef;
	}

	@Override
	public void setItemDef(ItemDefinition itemDef) {
		this.itemDef = itemDef;
	}

	@Override
	public String getItemSubjectRef() {
		return itemSubjectRef;
	}

	@Override
	public void setItemSubjectRef(String itemSubjectRef) {
		this.itemSubjectRef = itemSubjectRef;
	}

	/** By id, a null id first. */
	@Override
	public int compareTo(Property o) {
		return NodeImpl.BY_ID.compare(id, o.getId());
	}
}
