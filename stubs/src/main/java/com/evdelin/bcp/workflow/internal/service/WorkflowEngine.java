// Stand-in for the host platform's workflow engine: process instances and user tasks as stored
// rows. Starting a process creates the task of the first user task reached from the start event;
// completing a task records its parameters and either creates the next user task or, at the last
// one or on a result other than 1, finishes the process. Flows are followed in order: gateway
// conditions and scripts are not interpreted. Every ProcessEventListener bean hears of starts and
// completions.
package com.evdelin.bcp.workflow.internal.service;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.task.core.TaskState;
import com.evdelin.bcp.task.define.TaskDefinition;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.core.ProcessInstance;
import com.evdelin.bcp.workflow.define.WorkflowDefinition;
import com.evdelin.bcp.workflow.define.bpmn.Node;
import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;
import com.evdelin.bcp.workflow.define.bpmn.TaskNode;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcess;
import com.evdelin.bcp.workflow.define.bpmn.ext.Argument;
import com.evdelin.bcp.workflow.define.bpmn.ext.Participation;
import com.evdelin.bcp.workflow.define.bpmn.ext.UserTaskNode;
import com.evdelin.bcp.workflow.event.ProcessEvent;
import com.evdelin.bcp.workflow.event.ProcessEventListener;
import com.evdelin.bcp.workflow.exception.WorkflowRuntimeException;
import com.evdelin.bcp.workflow.internal.define.StorageWorkflowImpl;
import com.evdelin.bcp.workflow.service.WorkflowService;
import com.evdelin.bcp.workflow.task.service.WorkflowTaskService;
import com.jiuqi.np.tenant.spring.TenantRuntime;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.transaction.annotation.Transactional;

public class WorkflowEngine implements WorkflowService, WorkflowTaskService, TaskDefinition, InitializingBean {

	/** The stored class of user tasks, also the name of this task definition's bean. */
	public static final String TASK_KCLASS = "com.evdelin.bcp.workflow.datamodel.WorkflowTask";
	/** The bean name of the user task definition. */
	public static final String TASK_DEFINITION = "com.evdelin.bcp.workflow.task.UserTask";
	private static final String ACTOR_KCLASS = "com.evdelin.bcp.task.datamodel.Actor";

	@Autowired
	private HibernateOperations template;
	@Autowired
	private TenantRuntime tenantRuntime;

	/** The metadata context finds the latest deployed workflow of a name. */
	@Override
	public void afterPropertiesSet() {
		Amino.getApplicationMetadataContext().addFinder(name -> {
			List<KObject> workflows = template.execute(session -> session.createQuery("from " + StorageWorkflowImpl.KCLASS
					+ " w where w.name = :name and w.deployed = true order by w.definitionVersion desc", KObject.class)
					.setParameter("name", name).setMaxResults(1).getResultList());
			return workflows.isEmpty() ? null : new StorageWorkflowImpl(workflows.get(0));
		});
	}

	@Override
	public KClass getKClass() {
		return kclass(TASK_KCLASS);
	}

	private static KClass kclass(String name) {
		return Amino.getApplicationMetadataContext().getBean(name, KClass.class);
	}

	@Transactional
	@Override
	public ProcessInstance startProcess(WorkflowDefinition definition, Map<String, Object> params) {
		List<KObject> workflows = template.execute(session -> session.createQuery("from " + StorageWorkflowImpl.KCLASS
				+ " w where w.workflowDefinition.id = :definitionId and w.deployed = true order by w.definitionVersion desc", KObject.class)
				.setParameter("definitionId", definition.getId()).setMaxResults(1).getResultList());
		if (workflows.isEmpty()) {
			throw new WorkflowRuntimeException("工作流定义尚未部署：" + definition.getName());
		}
		KObject row = kclass(ProcessInstanceImpl.KCLASS).newInstance();
		row.set("id", UUID.randomUUID());
		row.set("workflow", workflows.get(0));
		row.set("tenantId", tenantRuntime.getCurrentTenantId());
		row.set("startTime", new Date());
		ProcessInstanceImpl instance = new ProcessInstanceImpl(row);
		instance.putParameters(params);
		template.save(ProcessInstanceImpl.KCLASS, row);

		fire(instance, ProcessEventListener::beforeProcessStarted);
		WorkflowProcess process = new StorageWorkflowImpl(workflows.get(0)).getBpmnDefinition().getWorkflowProcess();
		UserTaskNode first = nextUserTask(process.getStart(), new HashSet<>());
		if (first == null) {
			finish(instance);
		} else {
			createTask(row, (TaskNode) nodeOf(process, first));
		}
		fire(instance, ProcessEventListener::afterProcessStarted);
		return instance;
	}

	@Transactional
	@Override
	public ProcessInstance startProcess(String tenantId, WorkflowDefinition definition, Map<String, Object> params) {
		ProcessInstance[] instance = new ProcessInstance[1];
		tenantRuntime.runAsTenant(tenantId, () -> instance[0] = startProcess(definition, params));
		return instance[0];
	}

	@Transactional
	@Override
	public void completeTask(TaskDefinition taskDefinition, KObject task, UUID actorId, Map<String, Object> params) {
		KObject row = (KObject) template.get(taskDefinition.getKClass().getName(), task.getUuid("id"));
		if (row == null || row.getInt("taskState") != TaskState.ACTIVE.getValue()) {
			throw new WorkflowRuntimeException("任务不存在或已完成：" + task.getUuid("id"));
		}
		row.set("taskState", TaskState.COMPLETED.getValue());
		row.set("finishTime", new Date());
		row.set("completedBy", actorId);
		ProcessInstanceImpl instance = new ProcessInstanceImpl(row.get("processInstance"));
		instance.putParameters(params);

		Object result = params == null ? null : params.get("result");
		WorkflowProcess process = process(instance);
		UserTaskNode next = nextUserTask(process.findNode(row.getString("nodeId")), new HashSet<>());
		if (next == null || result != null && !"1".equals(result.toString())) {
			finish(instance);
		} else {
			createTask(instance.toKObject(), (TaskNode) nodeOf(process, next));
		}
	}

	@Transactional
	@Override
	public void startAutoCompleteTask(TaskDefinition taskDefinition, KObject task, UUID actorId, Map<String, Object> params) {
		KObject row = (KObject) template.get(taskDefinition.getKClass().getName(), task.getUuid("id"));
		if (row == null || row.getInt("taskState") != TaskState.ACTIVE.getValue()) {
			return;
		}
		Node node = process(new ProcessInstanceImpl(row.get("processInstance"))).findNode(row.getString("nodeId"));
		if (node instanceof TaskNode && ((UserTaskNode) ((TaskNode) node).getExtensionNode()).isAllowAuto()) {
			completeTask(taskDefinition, task, actorId, params);
		}
	}

	private static WorkflowProcess process(ProcessInstanceImpl instance) {
		return new StorageWorkflowImpl(instance.toKObject().get("workflow")).getBpmnDefinition().getWorkflowProcess();
	}

	/** The user task reached first from the node along the first outgoing flows, or null at an end. */
	private static UserTaskNode nextUserTask(Node node, Set<Node> visited) {
		if (node == null || !visited.add(node)) {
			return null;
		}
		List<? extends SequenceFlow> flows = node.getOutFlows();
		if (flows.isEmpty()) {
			return null;
		}
		Node target = flows.get(0).getTarget();
		if (target instanceof TaskNode && ((TaskNode) target).getExtensionNode() instanceof UserTaskNode) {
			return (UserTaskNode) ((TaskNode) target).getExtensionNode();
		}
		return nextUserTask(target, visited);
	}

	private static Node nodeOf(WorkflowProcess process, UserTaskNode userTask) {
		for (TaskNode taskNode : process.getAllNodes(TaskNode.class)) {
			if (taskNode.getExtensionNode() == userTask) {
				return taskNode;
			}
		}
		throw new WorkflowRuntimeException("找不到用户任务节点");
	}

	/** Creates the task of the node, with an actor for each participation argument that is an id. */
	private void createTask(KObject instance, TaskNode node) {
		KObject task = kclass(TASK_KCLASS).newInstance();
		task.set("id", UUID.randomUUID());
		task.set("processInstance", instance);
		task.set("nodeId", node.getId());
		task.set("name", node.getName());
		task.set("taskState", TaskState.ACTIVE.getValue());
		task.set("createTime", new Date());
		template.save(TASK_KCLASS, task);
		for (Participation participation : ((UserTaskNode) node.getExtensionNode()).getParticipations()) {
			for (Argument argument : participation.getArguments().getArgumentList()) {
				UUID actorId = actorId(argument.getValue());
				if (actorId != null) {
					KObject actor = kclass(ACTOR_KCLASS).newInstance();
					actor.set("id", UUID.randomUUID());
					actor.set("taskId", task.getUuid("id"));
					actor.set("actorId", actorId);
					template.save(ACTOR_KCLASS, actor);
				}
			}
		}
	}

	/** An argument names an actor when its value is an id; other arguments (roles, levels) are not resolved here. */
	private static UUID actorId(String value) {
		try {
			return UUID.fromString(value);
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	private void finish(ProcessInstanceImpl instance) {
		fire(instance, ProcessEventListener::beforeProcessCompleted);
		instance.toKObject().set("finishTime", new Date());
		fire(instance, ProcessEventListener::afterProcessCompleted);
	}

	private static void fire(ProcessInstance instance, BiConsumer<ProcessEventListener, ProcessEvent> call) {
		ProcessEvent event = new ProcessEvent(instance);
		Amino.getApplicationContext().getBeansOfType(ProcessEventListener.class).values().forEach(listener -> call.accept(listener, event));
	}
}
