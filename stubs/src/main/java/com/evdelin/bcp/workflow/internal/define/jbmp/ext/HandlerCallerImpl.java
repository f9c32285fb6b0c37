// Stand-in for the host platform's BPMN workflow model: a handler caller.
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import com.evdelin.bcp.workflow.define.bpmn.ext.HandlerCaller;

public class HandlerCallerImpl extends CallerImpl implements HandlerCaller {
}
