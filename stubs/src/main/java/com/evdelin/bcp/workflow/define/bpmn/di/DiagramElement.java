// Stand-in for the host platform's BPMN workflow model: an element drawn on a diagram plane.
package com.evdelin.bcp.workflow.define.bpmn.di;

public interface DiagramElement {
}
