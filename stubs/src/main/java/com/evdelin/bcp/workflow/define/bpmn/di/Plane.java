// Stand-in for the host platform's BPMN workflow model: a plane holding diagram elements.
package com.evdelin.bcp.workflow.define.bpmn.di;

import java.util.List;

public interface Plane {

	List<DiagramElement> getElements();

	void addElement(DiagramElement element);
}
