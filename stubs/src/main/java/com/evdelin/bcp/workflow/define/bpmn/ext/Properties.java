// Stand-in for the host platform's BPMN workflow model: the ordered name/value properties of a user task.
package com.evdelin.bcp.workflow.define.bpmn.ext;

import java.util.List;

public interface Properties {

	List<Property> getPropertyList();

	void addProperty(Property property);
}
