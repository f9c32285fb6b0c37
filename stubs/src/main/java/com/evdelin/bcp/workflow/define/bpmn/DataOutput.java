// Stand-in for the host platform's BPMN workflow model: a data output of a node.
package com.evdelin.bcp.workflow.define.bpmn;

public interface DataOutput {

	String getId();

	void setId(String id);

	String getName();

	void setName(String name);

	ItemDefinition getItemDef();

	void setItemDef(ItemDefinition itemDef);

	String getItemSubjectRef();

	void setItemSubjectRef(String itemSubjectRef);
}
