// Stand-in for the host platform's BPMN workflow model: a name/value property.
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import com.evdelin.bcp.workflow.define.bpmn.ext.Property;

public class PropertyImpl implements Property {

	private final String name;

	private final String value;

	public PropertyImpl(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
