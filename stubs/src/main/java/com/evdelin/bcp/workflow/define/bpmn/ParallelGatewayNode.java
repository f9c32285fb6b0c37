// Stand-in for the host platform's BPMN workflow model: a parallel gateway.
package com.evdelin.bcp.workflow.define.bpmn;

public interface ParallelGatewayNode extends GatewayNode {
}
