/*
 * Holds one name/value pair that maps to either an argument or a property of the workflow model,
 * in both directions; entries without a name count as absent.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.ext.Argument;
import com.evdelin.bcp.workflow.define.bpmn.ext.Property;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.ArgumentImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.PropertyImpl;
import com.evdelin.nlib.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArgumentObj {

	public String name;

	public String value;

	public ArgumentObj() {
	}

	public ArgumentObj(Argument arg) {
		this.name = arg.getName();
		this.value = arg.getValue();
	}

	public ArgumentObj(Property prop) {
		this.name = prop.getName();
		this.value = prop.getValue();
	}

	public Argument toArgument() {
		return new ArgumentImpl(name, value);
	}

	public Property toProperty() {
		return new PropertyImpl(name, value);
	}

	/**
	 * Only the name counts, so a pair with a value but an empty name reports false and is skipped
	 * by the argument loops that check it.
	 */
	public boolean exists() {
		return StringUtils.isNotEmpty(name);
	}
}
