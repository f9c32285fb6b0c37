// Stand-in for the host platform's BPMN workflow model: a name/value argument.
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import com.evdelin.bcp.workflow.define.bpmn.ext.Argument;

public class ArgumentImpl implements Argument {

	private final String name;

	private final String value;

	public ArgumentImpl(String name, String value) {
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
