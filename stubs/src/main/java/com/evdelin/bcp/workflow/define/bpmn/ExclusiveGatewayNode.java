// Stand-in for the host platform's BPMN workflow model: an exclusive gateway.
package com.evdelin.bcp.workflow.define.bpmn;

public interface ExclusiveGatewayNode extends GatewayNode {
}
