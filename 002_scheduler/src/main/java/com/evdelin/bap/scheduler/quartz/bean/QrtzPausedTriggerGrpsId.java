package com.evdelin.bap.scheduler.quartz.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of Quartz's QRTZ_PAUSED_TRIGGER_GRPS table: SCHED_NAME, TRIGGER_GROUP.
 */
public class QrtzPausedTriggerGrpsId implements Serializable {
	private static final long serialVersionUID = 1L;

	private String schedName;
	private String triggerGroup;

	public QrtzPausedTriggerGrpsId() {
	}

	public QrtzPausedTriggerGrpsId(String schedName, String triggerGroup) {
		this.schedName = schedName;
		this.triggerGroup = triggerGroup;
	}

	public String getSchedName() {
		return schedName;
	}

	public void setSchedName(String schedName) {
		this.schedName = schedName;
	}

	public String getTriggerGroup() {
		return triggerGroup;
	}

	public void setTriggerGroup(String triggerGroup) {
		this.triggerGroup = triggerGroup;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof QrtzPausedTriggerGrpsId)) {
			return false;
		}
		QrtzPausedTriggerGrpsId that = (QrtzPausedTriggerGrpsId) other;
		return Objects.equals(schedName, that.schedName) && Objects.equals(triggerGroup, that.triggerGroup);
	}

	@Override
	public int hashCode() {
		return Objects.hash(schedName, triggerGroup);
	}
}
