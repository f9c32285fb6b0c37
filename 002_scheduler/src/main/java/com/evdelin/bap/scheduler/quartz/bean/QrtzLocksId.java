package com.evdelin.bap.scheduler.quartz.bean;

import java.io.Serializable;

/**
 * Key of Quartz's QRTZ_LOCKS table (SCHED_NAME, LOCK_NAME); QrtzLocks only holds it.
 */
public class QrtzLocksId implements Serializable {
	private static final long serialVersionUID = 1L;
}
