/*
 * Serializable holder whose only state is a QrtzPausedTriggerGrpsId key, set through the
 * constructor or the setter. The no-argument constructor leaves it null.
 */
package com.evdelin.bap.scheduler.quartz.bean;

import java.io.Serializable;

public class QrtzPausedTriggerGrps implements Serializable {
	private static final long serialVersionUID = 1L;

	private QrtzPausedTriggerGrpsId id;

	public QrtzPausedTriggerGrps() {
	}

	public QrtzPausedTriggerGrps(QrtzPausedTriggerGrpsId id) {
		this.id = id;
	}

	public QrtzPausedTriggerGrpsId getId() {
		return id;
	}

	public void setId(QrtzPausedTriggerGrpsId id) {
		this.id = id;
	}

}
