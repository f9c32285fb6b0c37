/*
 * Exercises the workflow services end to end against the running application. The tests cover a
 * designer JSON sample turned into a stored BPMN definition, repeated deployment, and starting the
 * demo workflow for a bill id. They also cover business-process rows linked to process instances
 * and completing approval tasks. `start`, `addBizProcess` and `taskOf` are used in that order:
 * start an instance, record a business process for it, then find its active task for the current
 * staff. The shared listener counts completions, so tests compare against earlier counts.
 */
package com.evdelin.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.workflow.core.BapWorkflowDefinition;
import com.evdelin.bap.workflow.core.BizProcessState;
import com.evdelin.bap.workflow.json.WorkflowObj;
import com.evdelin.bap.workflow.service.BapWorkflowDefinitionDeploymentService;
import com.evdelin.bap.workflow.service.BapWorkflowDefinitionService;
import com.evdelin.bap.workflow.service.BapWorkflowService;
import com.evdelin.bap.workflow.service.BizProcessService;
import com.evdelin.bap.workflow.service.BizTaskService;
import com.evdelin.bcp.core.context.AminoContextHolder;
import com.evdelin.bcp.task.core.TaskState;
import com.evdelin.bcp.task.define.TaskDefinition;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.core.ProcessInstance;
import com.evdelin.bcp.workflow.define.Workflow;
import com.evdelin.bcp.workflow.define.WorkflowDefinition;
import com.evdelin.demo.workflow.DemoWorkflowInstaller;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.test.context.ActiveProfiles;

/**
 * The workflow jobs (definitions, deployment, start, business processes, tasks, read back) run
 * through 003's services in the started program.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class WorkflowJobsTest {

	/**
	 * Reads the sample designer JSON into `WorkflowObj` for creating and updating definitions.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/** 003's designer JSON sample: two user tasks, a gateway with a condition flow, a sub-process. */
	private static final File SAMPLE = new File("../003_workflow/src/test/resources/workflow/sample.json");

	@Autowired
	private BapWorkflowDefinitionService definitionService;
	@Autowired
	private BapWorkflowDefinitionDeploymentService deploymentService;
	@Autowired
	private BapWorkflowService workflowService;
	@Autowired
	private BizProcessService bizProcessService;
	@Autowired
	private BizTaskService bizTaskService;
	@Autowired
	private TaskDefinition taskDefinition;
	@Autowired
	private HibernateOperations template;
	@Autowired
	private RecordingBizProcessListener listener;

	private static KObject newInstance(String kclass) {
		return Amino.getApplicationMetadataContext().getBean(kclass, KClass.class).newInstance();
	}

	private BapWorkflowDefinition createSample() throws Exception {
		// After creation, the id is read from the row passed in and used to load the stored
		// definition.
		KObject row = newInstance(WorkflowDefinition.KCLASS);
		definitionService.createWorkflowDefinition(MAPPER.readValue(SAMPLE, WorkflowObj.class), row);
		return definitionService.getWorkflowDefinitionById(row.getUuid("id"));
	}

	private static UUID staffId() {
		return AminoContextHolder.getContext().getStaff().getUuid("id");
	}

	@Test
	void definitionIsStoredAsBpmnXmlAndUpdated() throws Exception {
		BapWorkflowDefinition definition = createSample();
		String xml = definition.getDefinitionContent();
		// Element ids, the gateway condition with `>` escaped for XML, and the tenant id attribute
		// must all appear in the generated XML.
		for (String id : new String[] {"start", "t1", "t2", "g1", "sp1", "sp1-t1", "end", "f1", "f3", "amount &gt; 1000", "tenant-id"}) {
			assertTrue(xml.contains(id), id);
		}
		KObject row = definition.toKObject();
		assertEquals("Leave", row.getString("name"));
		assertNotNull(row.get("createTime").getObject());
		// Creator and modifier are both set to the current staff.
		assertEquals(staffId(), row.get("creator").getUuid("id"));
		assertEquals(staffId(), row.get("modifier").getUuid("id"));

		WorkflowObj changed = MAPPER.readValue(SAMPLE, WorkflowObj.class);
		changed.processes[0].userTasks[0].name = "Apply again";
		// Updating from changed JSON regenerates the XML, while updating from the row alone
		// changes only its fields, such as the name.
		definitionService.updateWorkflowDefinition(changed, row);
		assertTrue(definitionService.getWorkflowDefinitionById(definition.getId()).getDefinitionContent().contains("Apply again"));
		row.set("name", "Leave2");
		definitionService.updateWorkflowDefinition(row);
		assertEquals("Leave2", definitionService.getWorkflowDefinitionById(definition.getId()).getName());
	}

	@Test
	void deployRaisesTheVersionPastDeployedOnes() throws Exception {
		BapWorkflowDefinition definition = createSample();
		assertFalse(deploymentService.isDeployed(definition));
		// Each deploy of the same definition raises the version past the deployed ones: 1, then 2,
		// then 3.
		assertEquals("1", deploymentService.deploy(definition).getVersion());
		assertTrue(deploymentService.isDeployed(definition));
		assertEquals("2", deploymentService.deploy(definition).getVersion());
		Workflow third = deploymentService.deploy(definition);
		assertEquals("3", third.getVersion());
		assertEquals("Leave", new WorkflowObj(third).name);
		// Two processes: the main one and the sub-process.
		assertEquals(2, new WorkflowObj(third).processes.length);
	}

	private BapWorkflowDefinition demoDefinition() {
		KObject workflow = ((com.evdelin.bcp.workflow.internal.define.StorageWorkflowImpl) Amino.getApplicationMetadataContext()
				.getBean(DemoWorkflowInstaller.DEMO_WORKFLOW, Workflow.class)).toKObject();
		return new BapWorkflowDefinition(workflow.get("workflowDefinition"));
	}

	private ProcessInstance start(UUID billId, String tenantId) {
		// Any KObject with an id serves as the business object; only its id reaches the instance
		// as `bizDataId`.
		KObject bill = newInstance("com.evdelin.bcp.core.datamodel.Organization");
		bill.set("id", billId);
		Map<String, Object> params = new HashMap<>();
		params.put("amount", 12.5);
		// With a tenant id, the tenant-aware overload is used.
		return tenantId == null ? workflowService.startWorkflow(demoDefinition(), bill, params)
				: workflowService.startWorkflow(tenantId, demoDefinition(), bill, params);
	}

	private KObject addBizProcess(ProcessInstance instance, UUID billId, Date submitTime) {
		KObject process = newInstance("com.evdelin.bap.workflow.datamodel.BizProcess");
		process.set("id", UUID.randomUUID());
		process.set("bizTypeName", "demo.Bill");
		process.set("bizDataId", billId);
		process.set("submitter", AminoContextHolder.getContext().getStaff());
		process.set("submitTime", submitTime);
		// The process instance entity is loaded through Hibernate by entity name and id.
		process.set("processInstance", template.get("com.evdelin.bcp.workflow.datamodel.ProcessInstance", instance.getId()));
		process.set("workflowState", BizProcessState.RUNNING.getValue());
		bizProcessService.addBizProcess(process);
		return process;
	}

	private KObject taskOf(ProcessInstance instance) {
		// Null when the current staff has no active task on the instance.
		return bizTaskService.listTaskByActor(taskDefinition, TaskState.ACTIVE, staffId()).stream()
				.filter(task -> task.get("processInstance").getUuid("id").equals(instance.getId())).findFirst().orElse(null);
	}

	@Test
	void startCreatesTheInstanceAndTheApprovalTask() {
		UUID billId = UUID.randomUUID();
		ProcessInstance instance = start(billId, null);
		assertEquals(billId.toString(), instance.getParameterValue("bizDataId").toString());
		assertNotNull(taskOf(instance));
		// The started instance has exactly one active task.
		assertEquals(1, bizTaskService.listTaskByProcess(taskDefinition, TaskState.ACTIVE, instance.getId()).size());

		UUID otherBill = UUID.randomUUID();
		assertEquals(otherBill.toString(), start(otherBill, "tenantB").getParameterValue("bizDataId").toString());
	}

	@Test
	void businessProcessesAreFoundEveryWay() {
		UUID billId = UUID.randomUUID();
		ProcessInstance instance = start(billId, null);
		// The older process is dated 1000 ms after the epoch, so listing by bill id must put the
		// newer one first.
		KObject older = addBizProcess(instance, billId, new Date(1000));
		KObject newer = addBizProcess(start(billId, null), billId, new Date());

		assertNotNull(bizProcessService.getBizProcess(older.getUuid("id")));
		// An unknown id gives null.
		assertNull(bizProcessService.getBizProcess(UUID.randomUUID()));
		assertEquals(older.getUuid("id"), bizProcessService.getBizProcessByWorkflowProcessInstanceId(instance.getId()).toKObject().getUuid("id"));
		assertEquals(List.of(newer.getUuid("id"), older.getUuid("id")),
				bizProcessService.listBizProcessKObject(billId).stream().map(p -> p.getUuid("id")).collect(Collectors.toList()));
		// At least two, since other tests also start the demo workflow.
		assertTrue(bizProcessService.listBizProcessKObject(demoDefinition().getId(), List.of(BizProcessState.RUNNING)).size() >= 2);
		// Of the two running processes for the bill, excluding `instance` leaves only the newer
		// one, so 1.
		assertEquals(1, bizProcessService.listBizProcessByBizDataIdAndStateAndNoProcessInstanceId(billId, BizProcessState.RUNNING, instance.getId()).size());
	}

	@Test
	void completingTheLastTaskFinishesTheBusinessProcess() {
		UUID billId = UUID.randomUUID();
		ProcessInstance instance = start(billId, null);
		KObject process = addBizProcess(instance, billId, new Date());
		KObject task = taskOf(instance);
		Map<TaskDefinition, Long> counts = bizTaskService.getTaskCount(TaskState.ACTIVE, staffId());
		assertTrue(counts.get(taskDefinition) >= 1);
		// A staff member with no tasks gets a count of 0 and an empty list.
		assertEquals(0L, bizTaskService.getTaskCount(TaskState.ACTIVE, UUID.randomUUID()).get(taskDefinition));
		assertTrue(bizTaskService.listTaskByActor(taskDefinition, TaskState.ACTIVE, UUID.randomUUID()).isEmpty());

		// Baseline, since the listener bean is shared across tests.
		int heard = listener.completed.size();
		// Outcome 1 agrees, so the process becomes `DONE_WITH_AGREE` with a finish time, and the
		// listener hears one completion.
		bizTaskService.completeTask(taskDefinition, task.getUuid("id"), staffId(), 1, "ok");
		KObject finished = bizProcessService.getBizProcess(process.getUuid("id")).toKObject();
		assertEquals(BizProcessState.DONE_WITH_AGREE.getValue(), finished.getInt("workflowState"));
		assertNotNull(finished.get("finishTime").getObject());
		assertEquals(heard + 1, listener.completed.size());
		assertTrue(bizTaskService.listTaskByProcess(taskDefinition, TaskState.ACTIVE, instance.getId()).isEmpty());

		ProcessInstance rejected = start(billId, null);
		KObject rejectedProcess = addBizProcess(rejected, billId, new Date());
		// Outcome 0 rejects, giving `DONE_WITH_REJECT`.
		bizTaskService.completeTask(taskDefinition, taskOf(rejected).getUuid("id"), staffId(), 0, "no");
		assertEquals(BizProcessState.DONE_WITH_REJECT.getValue(),
				bizProcessService.getBizProcess(rejectedProcess.getUuid("id")).toKObject().getInt("workflowState"));
		// Looks up a process by type name, bill id and submitter.
		assertNotNull(bizProcessService.getBizProcesByBizTypeNameAndSubmitUser("demo.Bill", billId, staffId()));
	}
}
