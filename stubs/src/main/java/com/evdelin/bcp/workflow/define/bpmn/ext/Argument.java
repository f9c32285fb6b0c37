// Stand-in for the host platform's BPMN workflow model: a name/value argument.
package com.evdelin.bcp.workflow.define.bpmn.ext;

public interface Argument {

	String getName();

	String getValue();
}
