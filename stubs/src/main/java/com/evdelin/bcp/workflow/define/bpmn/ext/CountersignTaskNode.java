// Stand-in for the host platform's BPMN workflow model: the countersign extension of a task.
package com.evdelin.bcp.workflow.define.bpmn.ext;

public interface CountersignTaskNode extends UserTaskNode {
}
