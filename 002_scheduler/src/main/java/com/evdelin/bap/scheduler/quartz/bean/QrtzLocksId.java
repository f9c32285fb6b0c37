package com.evdelin.bap.scheduler.quartz.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of Quartz's QRTZ_LOCKS table: SCHED_NAME, LOCK_NAME.
 */
public class QrtzLocksId implements Serializable {
	private static final long serialVersionUID = 1L;

	private String schedName;
	private String lockName;

	public QrtzLocksId() {
	}

	public QrtzLocksId(String schedName, String lockName) {
		this.schedName = schedName;
		this.lockName = lockName;
	}

	public String getSchedName() {
		return schedName;
	}

	public void setSchedName(String schedName) {
		this.schedName = schedName;
	}

	public String getLockName() {
		return lockName;
	}

	public void setLockName(String lockName) {
		this.lockName = lockName;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof QrtzLocksId)) {
			return false;
		}
		QrtzLocksId that = (QrtzLocksId) other;
		return Objects.equals(schedName, that.schedName) && Objects.equals(lockName, that.lockName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(schedName, lockName);
	}
}
