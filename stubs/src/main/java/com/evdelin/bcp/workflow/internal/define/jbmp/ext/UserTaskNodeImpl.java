// Stand-in for the host platform's BPMN workflow model: the user-task extension.
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNodeType;
import com.evdelin.bcp.workflow.define.bpmn.ext.Participation;
import com.evdelin.bcp.workflow.define.bpmn.ext.Properties;
import com.evdelin.bcp.workflow.define.bpmn.ext.UserTaskNode;

public class UserTaskNodeImpl implements UserTaskNode {

	private boolean allowDelegate;

	private boolean allowAuto;

	private boolean temporary;

	private String taskType;

	private final Properties properties = new PropertiesImpl();

	private final List<Participation> participations = new ArrayList<>();

	@Override
	public ExtensionNodeType getType() {
		return ExtensionNodeType.USER_TASK;
	}

	@Override
	public boolean isAllowDelegate() {
		return allowDelegate;
	}

	@Override
	public void setAllowDelegate(boolean allowDelegate) {
		this.allowDelegate = allowDelegate;
	}

	@Override
	public boolean isAllowAuto() {
		return allowAuto;
	}

	@Override
	public void setAllowAuto(boolean allowAuto) {
		this.allowAuto = allowAuto;
	}

	@Override
	public boolean isTemporary() {
		return temporary;
	}

	@Override
	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	@Override
	public String getTaskType() {
		return taskType;
	}

	@Override
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	@Override
	public List<Participation> getParticipations() {
		return participations;
	}

	@Override
	public void addParticipation(Participation participation) {
		participations.add(participation);
	}
}
