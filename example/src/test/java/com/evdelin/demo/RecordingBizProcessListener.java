/*
 * Spring bean that keeps every business-process completion event it hears, so tests can compare
 * the list's size before and after completing a task.
 */
package com.evdelin.demo;

import com.evdelin.bap.workflow.listener.BizProcessEvent;
import com.evdelin.bap.workflow.listener.BizProcessEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/** Records the business processes it hears completed. */
@Component
public class RecordingBizProcessListener implements BizProcessEventListener {

	/**
	 * Copy-on-write, so events can be added while a test reads the size; the bean is shared, so
	 * tests compare sizes before and after rather than expect a fixed count.
	 */
	public final List<BizProcessEvent> completed = new CopyOnWriteArrayList<>();

	@Override
	public void beforeProcessStarted(BizProcessEvent event) {
	}

	@Override
	public void afterProcessStarted(BizProcessEvent event) {
	}

	@Override
	public void beforeProcessCompleted(BizProcessEvent event) {
	}

	@Override
	public void afterProcessCompleted(BizProcessEvent event) {
		completed.add(event);
	}
}
