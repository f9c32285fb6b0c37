/*
 * Submits a bill for approval over REST, reads the business process this creates and its JSON
 * parameters, and completes the approval task to reach the agreed state. The tests also check that
 * the demo endpoint starts one more running process of the demo workflow. A further test builds
 * the workflow trait directly with formula parameters, submits from a bill workspace, and checks
 * how blank and empty formulas end up in the parameters.
 */
package com.evdelin.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;
import com.evdelin.bap.biztrait.internal.WorkflowBiztraitExecute;
import com.evdelin.bap.workflow.core.BizProcessState;
import com.evdelin.bap.workflow.service.BizProcessService;
import com.evdelin.bap.workflow.service.BizTaskService;
import com.evdelin.bcp.core.context.AminoContextHolder;
import com.evdelin.bcp.task.core.TaskState;
import com.evdelin.bcp.task.define.TaskDefinition;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * A bill submitted for approval and its approval task completed, over REST.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class SubmitJobTest {

	/**
	 * Task type passed to `completeTask`.
	 */
	private static final String USER_TASK = "com.evdelin.bcp.workflow.task.UserTask";

	@Autowired
	private TestRestTemplate rest;
	@Autowired
	private BizProcessService bizProcessService;
	@Autowired
	private BizTaskService bizTaskService;
	@Autowired
	private TaskDefinition taskDefinition;
	@Autowired
	private ApplicationContext context;

	private static JsonNode parametersOf(KObject process) throws Exception {
		// The process instance stores its parameters as a JSON string.
		return BillRest.MAPPER.readTree(process.get("processInstance").getString("parameters"));
	}

	@Test
	void aSubmittedBillIsApprovedThroughItsTask() throws Exception {
		BillRest bill = new BillRest(rest, null);
		String id = BillJobsTest.addBillWithRow(bill, "出差");
		bill.call("save");
		// Submit answers with JSON text whose `statusCode` is 0.
		assertEquals("{\"statusCode\":0}", bill.call("submit").get("result").asText());

		// Takes the first business process recorded for this bill id.
		KObject process = bizProcessService.listBizProcessKObject(UUID.fromString(id)).get(0);
		assertEquals(BizProcessState.RUNNING.getValue(), process.getInt("workflowState"));
		assertEquals(BillRest.BILL_TYPE, process.getString("bizTypeName"));
		JsonNode parameters = parametersOf(process);
		assertEquals("bxddemo", parameters.get("billBlock").asText());
		assertEquals("300", parameters.get("amount").asText());

		UUID staff = AminoContextHolder.getContext().getStaff().getUuid("id");
		// Active tasks of the current staff are narrowed to this process instance, so tasks from
		// other tests are ignored.
		KObject task = bizTaskService.listTaskByActor(taskDefinition, TaskState.ACTIVE, staff).stream()
				.filter(t -> t.get("processInstance").getUuid("id").equals(process.get("processInstance").getUuid("id"))).findFirst().get();
		// Completing the task through the bill should finish the process as agreed and set its
		// finish time.
		assertEquals("success", bill.call("completeTask", task.getUuid("id").toString(), USER_TASK, id).get("result").asText());
		KObject done = bizProcessService.getBizProcess(process.getUuid("id")).toKObject();
		assertEquals(BizProcessState.DONE_WITH_AGREE.getValue(), done.getInt("workflowState"));
		assertNotNull(done.get("finishTime").getObject());
	}

	@Test
	void theDemoEndpointStartsTheDemoWorkflow() {
		// Counts running processes of the demo definition before and after, since other tests add
		// their own.
		int before = bizProcessService.listBizProcessKObject(demoDefinitionId(), List.of(BizProcessState.RUNNING)).size();
		assertEquals("success", rest.getForObject("/process/onStarting", String.class));
		assertEquals(before + 1, bizProcessService.listBizProcessKObject(demoDefinitionId(), List.of(BizProcessState.RUNNING)).size());
	}

	private static UUID demoDefinitionId() {
		// The workflow bean is cast to its storage type to reach its row, whose
		// `workflowDefinition` id is read.
		return ((com.evdelin.bcp.workflow.internal.define.StorageWorkflowImpl) Amino.getApplicationMetadataContext()
				.getBean("demo.bap.workflow.Disposeworkflow", com.evdelin.bcp.workflow.define.Workflow.class))
				.toKObject().get("workflowDefinition").getUuid("id");
	}

	@Test
	void blankFormulasAreLeftOutAndEmptyResultsPassAsNull() throws Exception {
		WorkflowBiztraitExecute trait = (WorkflowBiztraitExecute) context.getBean("com.evdelin.bap.biztrait.internal.WorkflowBiztraitExecute");
		KClass bxd = Amino.getApplicationMetadataContext().getBean("com.evdelin.demo.bap.bill.Bxd", KClass.class);
		// Two formula parameters: `blank` has a value of only a space, and `amount` reads the
		// bill's amount.
		trait.initBiztrait(bxd, "<root><workflow>demo.bap.workflow.Disposeworkflow</workflow>"
				+ "<processParamConfig><processParamaterName>blank</processParamaterName><type>公式</type><value> </value></processParamConfig>"
				+ "<processParamConfig><processParamaterName>amount</processParamaterName><type>公式</type><value>Bxd.amount</value></processParamConfig></root>");
		// The bill gets only an id, so `Bxd.amount` has no value.
		KObject bill = bxd.newInstance();
		bill.set("id", UUID.randomUUID());
		// `submit` reads the bill placed in the workspace under `bizDataObject`.
		BillWorkSpaceHolder.createBillWorkSpace(null, false).put("bizDataObject", bill);
		try {
			trait.submit(BillRest.BILL_TYPE);
		} finally {
			// The workspace is destroyed even if submit throws, so it cannot leak to other tests
			// on this thread.
			BillWorkSpaceHolder.destroyWorkSpace();
		}
		JsonNode parameters = parametersOf(bizProcessService.listBizProcessKObject(bill.getUuid("id")).get(0));
		// A blank formula is left out of the parameters entirely, while an empty result is kept as
		// JSON null.
		assertFalse(parameters.has("blank"));
		assertTrue(parameters.get("amount").isNull(), parameters.toString());
	}
}
