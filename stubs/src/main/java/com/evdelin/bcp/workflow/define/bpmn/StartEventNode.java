// Stand-in for the host platform's BPMN workflow model: a start event.
package com.evdelin.bcp.workflow.define.bpmn;

public interface StartEventNode extends CatchEventNode {
}
