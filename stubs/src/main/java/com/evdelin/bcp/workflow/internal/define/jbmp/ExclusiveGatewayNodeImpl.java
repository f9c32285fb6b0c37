// Stand-in for the host platform's BPMN workflow model: an exclusive gateway.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.ExclusiveGatewayNode;

public class ExclusiveGatewayNodeImpl extends GatewayNodeImpl implements ExclusiveGatewayNode {
}
