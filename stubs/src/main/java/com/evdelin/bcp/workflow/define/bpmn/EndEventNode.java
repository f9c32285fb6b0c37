// Stand-in for the host platform's BPMN workflow model: an end event (a terminate end event when it has a TERMINATE definition).
package com.evdelin.bcp.workflow.define.bpmn;

public interface EndEventNode extends ThrowEventNode {
}
