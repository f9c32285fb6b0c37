// Stand-in for the host platform's BPMN workflow model: a start event.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.StartEventNode;

public class StartEventNodeImpl extends CatchEventNodeImpl implements StartEventNode {
}
