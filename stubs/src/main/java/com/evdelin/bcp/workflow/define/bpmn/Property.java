// Stand-in for the host platform's BPMN workflow model: a process property (variable); ordered by id.
package com.evdelin.bcp.workflow.define.bpmn;

public interface Property extends Comparable<Property> {

	String getId();

	void setId(String id);

	ItemDefinition getItemDef();

	void setItemDef(ItemDefinition itemDef);

	String getItemSubjectRef();

	void setItemSubjectRef(String itemSubjectRef);
}
