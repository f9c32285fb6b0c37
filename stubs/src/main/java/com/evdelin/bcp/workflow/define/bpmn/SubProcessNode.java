// Stand-in for the host platform's BPMN workflow model: an embedded sub-process, both an activity and a node container.
package com.evdelin.bcp.workflow.define.bpmn;

public interface SubProcessNode extends ActivityNode, WorkflowProcessBase {
}
