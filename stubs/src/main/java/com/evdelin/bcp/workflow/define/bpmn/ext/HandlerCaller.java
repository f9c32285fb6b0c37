// Stand-in for the host platform's BPMN workflow model: a caller of a named handler.
package com.evdelin.bcp.workflow.define.bpmn.ext;

public interface HandlerCaller extends Caller {

	void setName(String name);
}
