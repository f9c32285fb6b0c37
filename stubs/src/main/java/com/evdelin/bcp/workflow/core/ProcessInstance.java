// Stand-in for the host platform's process instance: a started workflow.
package com.evdelin.bcp.workflow.core;

import java.util.Date;
import java.util.UUID;

public interface ProcessInstance {

	UUID getId();

	/** A process parameter as it was given or recorded, or null. */
	Object getParameterValue(String name);

	/** Null while the process runs. */
	Date getFinishTime();
}
