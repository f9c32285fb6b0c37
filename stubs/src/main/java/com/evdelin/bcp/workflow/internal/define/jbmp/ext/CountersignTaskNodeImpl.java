// Stand-in for the host platform's BPMN workflow model: the countersign extension (a user task of its own type).
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import com.evdelin.bcp.workflow.define.bpmn.ext.CountersignTaskNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNodeType;

public class CountersignTaskNodeImpl extends UserTaskNodeImpl implements CountersignTaskNode {

	@Override
	public ExtensionNodeType getType() {
		return ExtensionNodeType.COUNTERSIGN_TASK;
	}
}
