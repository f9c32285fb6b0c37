// Stand-in for the host platform's BPMN workflow model: an end event.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.EndEventNode;

public class EndEventNodeImpl extends ThrowEventNodeImpl implements EndEventNode {
}
