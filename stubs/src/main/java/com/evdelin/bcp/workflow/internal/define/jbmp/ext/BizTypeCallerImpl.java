// Stand-in for the host platform's BPMN workflow model: a business-type method caller.
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import com.evdelin.bcp.workflow.define.bpmn.ext.BizTypeCaller;

public class BizTypeCallerImpl extends CallerImpl implements BizTypeCaller {

	private String method;

	@Override
	public String getMethod() {
		return method;
	}

	@Override
	public void setMethod(String method) {
		this.method = method;
	}
}
