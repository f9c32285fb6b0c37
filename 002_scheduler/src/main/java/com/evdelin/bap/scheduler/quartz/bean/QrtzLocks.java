/*
 * Serializable holder whose only state is a QrtzLocksId key, set through the constructor or the
 * setter.
 */
package com.evdelin.bap.scheduler.quartz.bean;

import java.io.Serializable;

public class QrtzLocks implements Serializable {
	private static final long serialVersionUID = 1L;

	private QrtzLocksId id;

	public QrtzLocks() {
	}

	public QrtzLocks(QrtzLocksId id) {
		this.id = id;
	}

	public QrtzLocksId getId() {
		return id;
	}

	public void setId(QrtzLocksId id) {
		this.id = id;
	}

}
