// Stand-in for the host platform's BPMN workflow model: a parallel gateway.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.ParallelGatewayNode;

public class ParallelGatewayNodeImpl extends GatewayNodeImpl implements ParallelGatewayNode {
}
