// Stand-in for the host platform's BPMN workflow model: the user-task extension of a task.
package com.evdelin.bcp.workflow.define.bpmn.ext;

import java.util.List;

public interface UserTaskNode extends ExtensionNode {

	boolean isAllowDelegate();

	void setAllowDelegate(boolean allowDelegate);

	boolean isAllowAuto();

	void setAllowAuto(boolean allowAuto);

	boolean isTemporary();

	void setTemporary(boolean temporary);

	String getTaskType();

	void setTaskType(String taskType);

	/** Never null. */
	Properties getProperties();

	/** Never null. */
	List<Participation> getParticipations();

	void addParticipation(Participation participation);
}
