/*
 * Carries workflow-engine completion events into the business process layer; only
 * afterProcessCompleted does any work. It turns the instance's "result" parameter into a final
 * BizProcessState and loads the BizProcess linked to the instance id. It then stores the state and
 * finish time through BizProcessService, and only after that notifies BAP listeners through
 * BizProcessEventSupport, so listeners see the already-updated record.
 */
package com.evdelin.bap.workflow.internal.listener;

import com.evdelin.bap.workflow.core.BizProcess;
import com.evdelin.bap.workflow.core.BizProcessState;
import com.evdelin.bap.workflow.listener.BizProcessEvent;
import com.evdelin.bap.workflow.service.BizProcessService;
import com.evdelin.bcp.workflow.event.ProcessEvent;
import com.evdelin.bcp.workflow.event.ProcessEventListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * 处理workflow 的事件的Listener
 * 监听到workflow 流程结束后，根据BAP中的流程业务实体信息来做相应业务处理
 */
public class ProcessEventListenerImpl implements ProcessEventListener {
	
	@Autowired
	private BizProcessService bizProcessService;
	
	@Autowired
	private BizProcessEventSupport processEventSupport;

	@Override
	public void beforeProcessStarted(ProcessEvent event) {
	}

	@Override
	public void afterProcessStarted(ProcessEvent event) {

	}

	@Override
	public void beforeProcessCompleted(ProcessEvent event) {

	}

	@Override
	public void afterProcessCompleted(ProcessEvent event) {
		// The parameter must be present and parse as an int. A missing value throws on toString,
		// and a non-numeric one throws NumberFormatException, so nothing is saved.
		int result = Integer.parseInt(event.getProcessInstance().getParameterValue("result").toString());
		BizProcessState state=null;
		// Only 1 counts as agreement. Any other value, for example 0 or 2, ends the process as
		// rejected.
		switch(result){
			case 1://同意
				state=BizProcessState.DONE_WITH_AGREE;
				break;
			default://不同意
				state=BizProcessState.DONE_WITH_REJECT;
				break;
		}
		BizProcess process=bizProcessService.getBizProcessByWorkflowProcessInstanceId(event.getProcessInstance().getId());
		// Throws IllegalArgumentException when no business process is linked to this instance, so
		// neither the update nor the listener notification happens.
		Assert.notNull(process," 工作流实例id为"+event.getProcessInstance().getId()+"对应对业务流程实例不存在");
		process.setWorkflowState(state.getValue());
		process.setFinishTime(event.getProcessInstance().getFinishTime());
		this.bizProcessService.updateProcess(process);
		// Fired after updateProcess so listeners receive the record with its final state and
		// finish time.
		processEventSupport.fireAfterProcessCompleted(new BizProcessEvent(process));

	}



}
