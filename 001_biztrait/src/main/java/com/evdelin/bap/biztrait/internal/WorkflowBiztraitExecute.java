/*
 * Starts workflow processes for bill data and completes workflow tasks. initBiztrait reads the
 * workflow bean name and the process parameter configs from XML. submit(String) then builds
 * parameters from the workspace's business object and starts that workflow for the object's id.
 * Formula parameters are evaluated as scripts and constant ones are copied. The no-argument
 * submit, mapped to GET, starts a fixed demo workflow with a random data id, and completeTask
 * completes a task with a fixed result for the current staff member.
 */
package com.evdelin.bap.biztrait.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bap.workflow.service.BizProcessService;
import com.evdelin.bap.workflow.service.BizTaskService;
import com.evdelin.bcp.biz.BiztraitExecuteSupport;
import com.evdelin.bcp.core.context.AminoContextHolder;
import com.evdelin.bcp.script.ScriptExecutor;
import com.evdelin.bcp.script.ScriptExecutorFactory;
import com.evdelin.bcp.script.internal.ScriptContextImpl;
import com.evdelin.bcp.task.define.TaskDefinition;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.define.Workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WorkflowBiztraitExecute implements BiztraitExecuteSupport {
	private static final String WORKFLOW = "workflow";
	private static final String PROCESS_PARAM_CONFIG = "processParamConfig";
	
	
	@Autowired
    BizProcessService bizProcessService;
	
	@Autowired
	BizTaskService bizTaskService;
	
    @Autowired
    @Qualifier(value="com.evdelin.bap.biztrait.billbasic.BillWorkSpace")
    private BillWorkSpace context;
    
    /**
     * Keyed by parameter name, so a later config with the same name replaces an earlier one;
     * initBiztrait fills it and submit(String) reads it.
     */
    private Map<String, ProcessParamConfig> processParamConfigMap = new HashMap<>();
	private String workflow  = null;

    @RequestMapping(value = "/process/onStarting", method = RequestMethod.GET)
	public String submit() {
        String workflow = "demo.bap.workflow.Disposeworkflow";
		String bizTypeName="com.evdelin.demo.bap.bill.BxdBiztype";
		UUID bizDataId = UUID.randomUUID();
		Map<String, Object> params = new HashMap<>();
        params.put("bizTypeName", bizTypeName);
        params.put("bizDataId", bizDataId.toString());
        params.put("billBlock", "bxddemo");

        bizProcessService.startProcess(bizTypeName, bizDataId,Amino.getApplicationMetadataContext().getBean(workflow, Workflow.class),params);//测试
		
		return "success";
	}

	public String submit(String bizTypeName) {
		
		// A bill must already be in the workspace under "bizDataObject", since its fields and id
		// drive everything below.
		KObject bizData = (KObject) context.get("bizDataObject");
        Map<String, Object> params = new HashMap<>();
        
        ScriptContextImpl scriptContext = new ScriptContextImpl();
        ScriptContextImpl valueContext = new ScriptContextImpl();
        // Each bill field goes into a nested context, which is stored in the outer context under
        // the type's simple name; for a type Bxd with field amount, the outer context holds Bxd
        // and Bxd's context holds amount.
        bizData.toMap().forEach((key,value) -> {
        	valueContext.set(key, value);
        	
        });
        scriptContext.set(bizData.getType().getSimpleName(), valueContext);
        
        ScriptExecutor executor = ScriptExecutorFactory.createScriptExecutor(scriptContext, new ArrayList<>());
        
        processParamConfigMap.forEach((name, config) -> {
        	switch(config.getType()) {
	        	case CONST:
	        		// Constants are passed as their raw text, with no evaluation.
	        		params.put(name, config.getValue());
	        		break;
				default:
					// A blank formula leaves the parameter out entirely. A non-blank formula's
					// result is passed as its toString text, or as null when it gives none.
					if(config.getValue()!=null && config.getValue().trim().length() > 0)
						params.put(name, Objects.toString(executor.eval(config.getValue()), null));
	        		break;
	        	
        	}
        });
        JSONObject response = new JSONObject();
        
        // The process is started for the bill's own id field, using the workflow bean named in the
        // configuration.
        bizProcessService.startProcess(bizTypeName, bizData.getUuid("id"),Amino.getApplicationMetadataContext().getBean(workflow, Workflow.class),params);
        // Set only after startProcess returns; a failure there propagates as an exception instead
        // of a response.
        response.put("statusCode", 0);
        return response.toString();
	}

	/**
	 * Completes the task as an agreement (result 1) for the current staff.
	 */
	public String completeTask(UUID taskId, String taskDefinitionName, UUID bizDataId) {
		// The task definition comes from the application context by bean name, while workflows are
		// taken from the metadata context.
		TaskDefinition taskDefinition = Amino.getApplicationContext().getBean(taskDefinitionName, TaskDefinition.class);
		UUID staffId = AminoContextHolder.getContext().getStaff().getUuid("id");
		bizTaskService.completeTask(taskDefinition, taskId, staffId, 1, "同意");
		return "success";
	}

	public void initBiztrait(KClass kClass, String config) {
		// The literal text "null", a null value or blank text all mean no configuration, leaving
		// workflow and the parameter map unchanged.
		if("null".equalsIgnoreCase(config) || config==null || config.trim().length()==0) {
			return;
		}
		
		try {
			Document document = DocumentHelper.parseText(config);
			// The root must have a workflow child; any number of processParamConfig children
			// follow, and each is stored under its parameter name.
			this.workflow = document.getRootElement().element(WORKFLOW).getText();
			document.getRootElement().elements(PROCESS_PARAM_CONFIG).forEach((processParamConfig)->{
				ProcessParamConfig paramConfig = new ProcessParamConfig();
				paramConfig.deserialize(processParamConfig);
				processParamConfigMap.put(paramConfig.getProcessParamaterName(), paramConfig);
			});

		} catch (DocumentException e) {
			// Malformed XML is rethrown unchecked, with the parse error as its cause.
			throw new RuntimeException(e);
		}
	}

	public void completeBiztrait() {

	}

}
