/*
 * Registers the workflow module's DAOs, services, controllers, event listener and event support,
 * plus a BapContext, as Spring beans. Each bean is named by a fully qualified class-style string,
 * and lookups by name must use exactly that string. Each factory method only calls a no-argument
 * constructor. The container fills in their @Autowired fields afterwards, such as the
 * HibernateOperations in both DAOs. No @Scope is given, so each bean is a singleton shared by
 * everything that injects it.
 */
package com.evdelin.bap.workflow.internal.config;

import com.evdelin.bap.staff.BapContext;
import com.evdelin.bap.workflow.controller.BizProcessController;
import com.evdelin.bap.workflow.controller.BizTaskController;
import com.evdelin.bap.workflow.internal.dao.BizProcessDaoImpl;
import com.evdelin.bap.workflow.internal.dao.BizTaskDaoImpl;
import com.evdelin.bap.workflow.internal.listener.BizProcessEventSupport;
import com.evdelin.bap.workflow.internal.listener.ProcessEventListenerImpl;
import com.evdelin.bap.workflow.internal.service.BapWorkflowDefinitionDeploymentServiceImpl;
import com.evdelin.bap.workflow.internal.service.BapWorkflowDefinitionServiceImpl;
import com.evdelin.bap.workflow.internal.service.BapWorkflowServiceImpl;
import com.evdelin.bap.workflow.internal.service.BizProcessServiceImpl;
import com.evdelin.bap.workflow.internal.service.BizTaskServiceImpl;

import org.springframework.context.annotation.Bean;

/**Spring配置定义
 * 
 *
 */
public class Configuration {


	/**
	 * Backs the BizProcessDao interface; its template field is injected by the container after
	 * this constructor returns.
	 */
	@Bean(name="com.evdelin.bap.workflow.internal.dao.BizProcessDaoImpl")
	public BizProcessDaoImpl createBizProcessDaoImpl() {
		return new BizProcessDaoImpl();
	}
	
	@Bean(name="com.evdelin.bap.workflow.internal.service.BizTaskServiceImpl")
	public BizTaskServiceImpl createBizTaskServiceImpl() {
		return new BizTaskServiceImpl();
	}
	
	@Bean(name="com.evdelin.bap.workflow.internal.service.BizProcessServiceImpl")
	public BizProcessServiceImpl createBizProcessServiceImpl() {
		return new BizProcessServiceImpl();
	}
	
	@Bean(name="com.evdelin.bap.workflow.controller.BizProcessController")
	public BizProcessController createBizProcessController() {
		return new BizProcessController();
	}
	
	@Bean(name="com.evdelin.bap.workflow.controller.BizTaskController")
	public BizTaskController createBizTaskController() {
		return new BizTaskController();
	}
	
	/**
	 * Backs the CommonTaskDao interface for business tasks; it is injected wherever a
	 * CommonTaskDao is wired by type.
	 */
	@Bean(name="com.evdelin.bap.workflow.internal.dao.BizTaskDaoImpl")
	public BizTaskDaoImpl createBizTaskDaoImpl() {
		return new BizTaskDaoImpl();
	}
	
	@Bean(name="com.evdelin.bap.workflow.internal.listener.ProcessEventListenerImpl")
	public ProcessEventListenerImpl createBizProcessEventListener() {
		return new ProcessEventListenerImpl();
	}

	/**
	 * The bean name reads WorkflowDefinitionServiceImpl while the class is
	 * BapWorkflowDefinitionServiceImpl, so a lookup by name must use this string, not the class
	 * name.
	 */
	@Bean(name="com.evdelin.bap.workflow.internal.service.WorkflowDefinitionServiceImpl")
	public BapWorkflowDefinitionServiceImpl createWorkflowDefinitionServiceImpl() {
		return new BapWorkflowDefinitionServiceImpl();
	}
	
	/**
	 * As above, the name omits the Bap prefix that the class name has.
	 */
	@Bean(name="com.evdelin.bap.workflow.internal.service.WorkflowDefinitionDeploymentServiceImpl")
	public BapWorkflowDefinitionDeploymentServiceImpl createWorkflowDefinitionDeploymentServiceImpl() {
		return new BapWorkflowDefinitionDeploymentServiceImpl();
	}
	
	@Bean(name="com.evdelin.bap.workflow.internal.service.BapWorkflowServiceImpl")
	public BapWorkflowServiceImpl createBapWorkflowServiceImpl() {
		return new BapWorkflowServiceImpl();
	}
	
	/**
	 * BapContext belongs to the staff package but is created here, so this module supplies its own
	 * instance to the context.
	 */
	@Bean(name="com.evdelin.bap.staff.BapContext")
	public BapContext createBapContext() {
		return new BapContext();
	}

	@Bean(name="com.evdelin.bap.workflow.internal.listener.BizProcessEventSupport")
	public BizProcessEventSupport createBizProcessEventSupport() {
		return new BizProcessEventSupport();
	}
	
}
