// Stand-in for the host platform's BPMN workflow model: a name/value property of a user task.
package com.evdelin.bcp.workflow.define.bpmn.ext;

public interface Property {

	String getName();

	String getValue();
}
