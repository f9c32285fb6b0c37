/*
 * Maps a service task's extension node, with its execute caller and optional abort caller, to and
 * from JSON.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.TaskNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.ServiceTaskNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.ServiceTaskNodeImpl;

public class ServiceTaskObj extends TaskObj {

	public CallerObj execute;
	
	public CallerObj abort;
	
	public ServiceTaskObj(){
		
	}
	
	public ServiceTaskObj(TaskNode model){
		super(model);
		// The extension node must be a ServiceTaskNode. The execute action is always wrapped; the
		// abort action is wrapped only when present.
		ServiceTaskNode extNode = (ServiceTaskNode)model.getExtensionNode();
		this.execute = new CallerObj(extNode.getExecuteAction());
		if(extNode.getAbortAction() != null) {
			this.abort = new CallerObj(extNode.getAbortAction());
		}
	}
	
	@Override
	protected ExtensionNode createExtensionNode() {
		ServiceTaskNode model = new ServiceTaskNodeImpl();
		this.fill(model);
		return model;
	}
	
	protected void fill(ServiceTaskNode model) {
		// Each caller is set only when it is present and exists, so a missing abort leaves the
		// node's abort action unset.
		if(execute != null && execute.exists()) {
			model.setExecuteAction(execute.toCaller());
		}
		if(abort != null && abort.exists()) {
			model.setAbortAction(abort.toCaller());
		}
	}
}
