// Stand-in for the host platform's workflow engine listener: every bean of this type is called
// when a process starts and when it completes.
package com.evdelin.bcp.workflow.event;

public interface ProcessEventListener {

	void beforeProcessStarted(ProcessEvent event);

	void afterProcessStarted(ProcessEvent event);

	void beforeProcessCompleted(ProcessEvent event);

	void afterProcessCompleted(ProcessEvent event);
}
