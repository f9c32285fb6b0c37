// Stand-in for the host platform's BPMN workflow model: an argument list.
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.ext.Argument;
import com.evdelin.bcp.workflow.define.bpmn.ext.Arguments;

public class ArgumentsImpl implements Arguments {

	private final List<Argument> arguments = new ArrayList<>();

	@Override
	public boolean isEmpty() {
		return arguments.isEmpty();
	}

	@Override
	public List<Argument> getArgumentList() {
		return arguments;
	}

	@Override
	public void addArgument(Argument argument) {
		arguments.add(argument);
	}
}
