package com.evdelin.bap.scheduler.quartz.bean;

import java.io.Serializable;

/**
 * Key of Quartz's QRTZ_PAUSED_TRIGGER_GRPS table (SCHED_NAME, TRIGGER_GROUP); QrtzPausedTriggerGrps
 * only holds it.
 */
public class QrtzPausedTriggerGrpsId implements Serializable {
	private static final long serialVersionUID = 1L;
}
