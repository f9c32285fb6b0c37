// Stand-in for the host platform's BPMN workflow model: a caller of a method of a business type.
package com.evdelin.bcp.workflow.define.bpmn.ext;

public interface BizTypeCaller extends Caller {

	void setName(String name);

	String getMethod();

	void setMethod(String method);
}
