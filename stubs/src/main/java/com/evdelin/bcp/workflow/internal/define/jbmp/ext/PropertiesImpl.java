// Stand-in for the host platform's BPMN workflow model: a user task's property list.
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.ext.Properties;
import com.evdelin.bcp.workflow.define.bpmn.ext.Property;

public class PropertiesImpl implements Properties {

	private final List<Property> properties = new ArrayList<>();

	@Override
	public List<Property> getPropertyList() {
		return properties;
	}

	@Override
	public void addProperty(Property property) {
		properties.add(property);
	}
}
