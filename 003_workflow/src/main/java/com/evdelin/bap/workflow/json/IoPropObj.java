/*
 * Represents one data input or output as a name and an item type name, and converts either kind of
 * model entry to this form and back. The type travels by name only. Reading keeps the item
 * definition's name. Writing rebuilds an item definition from that name and sets both the subject
 * reference id and the definition.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.DataInput;
import com.evdelin.bcp.workflow.define.bpmn.DataOutput;
import com.evdelin.bcp.workflow.define.bpmn.ItemDefinition;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataInputImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataOutputImpl;
import com.evdelin.nlib.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IoPropObj {
	
	public String name;
	
	public String type;

	public IoPropObj() {
	}

	public IoPropObj(DataInput model) {
		this.name = model.getName();
		if(model.getItemDef() != null) {
			this.type = model.getItemDef().getName();
		}
	}
	
	public IoPropObj(DataOutput model) {
		this.name = model.getName();
		if(model.getItemDef() != null) {
			this.type = model.getItemDef().getName();
		}
	}

	public DataInput toDataInput() {
		DataInput model = new DataInputImpl();
		model.setName(name);
		// With an empty type no item definition is attached, so the entry stays untyped.
		if(StringUtils.isNotEmpty(this.type)) {
			ItemDefinition itemDef = ItemDefinition.of(this.type);
			model.setItemSubjectRef(itemDef.getId());
			model.setItemDef(itemDef);
		}
		return model;
	}

	public DataOutput toDataOutput() {
		DataOutput model = new DataOutputImpl();
		model.setName(name);
		if(StringUtils.isNotEmpty(this.type)) {
			ItemDefinition itemDef = ItemDefinition.of(this.type);
			model.setItemSubjectRef(itemDef.getId());
			model.setItemDef(itemDef);
		}
		return model;
	}

	public boolean exists() {
		return StringUtils.isNotEmpty(this.name);
	}
}
