// Stand-in for the host platform's BPMN workflow model: an ordered list of arguments.
package com.evdelin.bcp.workflow.define.bpmn.ext;

import java.util.List;

public interface Arguments {

	boolean isEmpty();

	List<Argument> getArgumentList();

	void addArgument(Argument argument);
}
