/*
 * Fans out business-process lifecycle events to every BizProcessEventListener bean in the
 * application context. Each fire method looks the listeners up again through
 * getProcessEventListeners and then calls the matching callback on each one, in the order the
 * map's values yield them. An exception thrown by one listener ends the forEach, so listeners
 * after it are not called for that event.
 */
package com.evdelin.bap.workflow.internal.listener;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.workflow.listener.BizProcessEvent;
import com.evdelin.bap.workflow.listener.BizProcessEventListener;

import java.util.Collection;
import java.util.Map;

/**
 * 工作流事件分发，通知所有业务流程事件监听器
 */
public class BizProcessEventSupport {

	/**
	 * 流程启动之前
	 * @param processEvent
	 */
	public void fireBeforeProcessStarted(BizProcessEvent processEvent){
		this.getProcessEventListeners().forEach(processEventListener -> {
			processEventListener.beforeProcessStarted(processEvent);
		});
	}

	/**
	 * 流程完成之前
	 * @param processEvent
	 */
	public void fireBeforeProcessCompleted(BizProcessEvent processEvent){
		this.getProcessEventListeners().forEach(processEventListener -> {
			processEventListener.beforeProcessCompleted(processEvent);
		});

	}

	/**
	 * 流程启动之后
	 * @param processEvent
	 */
	public void fireAfterProcessStarted(BizProcessEvent processEvent){
		this.getProcessEventListeners().forEach(processEventListener -> {
			processEventListener.afterProcessStarted(processEvent);
		});
	}

	/**
	 * 流程完成之后
	 * @param processEvent
	 */
	public void fireAfterProcessCompleted(BizProcessEvent processEvent){
		this.getProcessEventListeners().forEach(processEventListener -> {
			processEventListener.afterProcessCompleted(processEvent);
		});
	}


	/**
	 * 获取所有工作流事件监听器
	 */
	public Collection<BizProcessEventListener> getProcessEventListeners(){
		// The beans are queried on every fire call instead of being cached. An empty map means no
		// listener runs and the fire call does nothing.
		Map<String,BizProcessEventListener> listenerMap=Amino.getApplicationContext().getBeansOfType(BizProcessEventListener.class);
		return listenerMap.values();
	}
}
