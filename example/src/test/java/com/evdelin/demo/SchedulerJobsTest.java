/*
 * Drives the scheduler through its services, the Quartz `Scheduler` and REST endpoints in the
 * running application. Schedules are made from `SampleTask`, and the tests wait on run records or
 * trigger counts with a polling helper. Each test removes the schedules it adds. Counts of enabled
 * schedules are measured against a starting value, because other schedules such as the static one
 * exist at the same time.
 */
package com.evdelin.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdelin.bap.scheduler.entity.ScheduleDetail;
import com.evdelin.bap.scheduler.entity.TaskDetail;
import com.evdelin.bap.scheduler.exception.TaskNotFoundException;
import com.evdelin.bap.scheduler.service.ScheduleRecordService;
import com.evdelin.bap.scheduler.service.ScheduleService;
import com.evdelin.demo.task.SampleTask;
import com.jiuqi.np.tenant.spring.TenantRuntime;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;

/**
 * The scheduler jobs (static tasks, scheduling from code, run records, REST) run through the started
 * program.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class SchedulerJobsTest {

	@Autowired
	private ScheduleService scheduleService;
	@Autowired
	private ScheduleRecordService scheduleRecordService;
	@Autowired
	private Scheduler scheduler;
	@Autowired
	private TenantRuntime tenantRuntime;
	@Autowired
	private TestRestTemplate rest;

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds, then asserts the condition one last time
	 * so that a timeout fails the test.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Waits until Quartz has removed the job's finished triggers; deleting the job would race it. */
	private void awaitTriggers(UUID id, int count) throws InterruptedException {
		await(() -> {
			try {
				// The Quartz job key is the schedule id as a string.
				return scheduler.getTriggersOfJob(new JobKey(id.toString())).size() == count;
			} catch (SchedulerException e) {
				// `BooleanSupplier` cannot throw checked exceptions, so the scheduler error is
				// rethrown unchecked.
				throw new IllegalStateException(e);
			}
		});
	}

	private TaskDetail sampleTask(String name) {
		// The description "from a test" is read back from the run record later.
		return new TaskDetail(name, SampleTask.class.getName(), "from a test", null);
	}

	@Test
	void staticTaskIsInstalledEnabledAndRuns() throws Exception {
		// This schedule is installed at startup, not by the test, under the static group.
		ScheduleDetail detail = scheduleService.findByName("sampleTask").get();
		assertEquals("staticSchedule", detail.getGroupName());
		assertEquals("ENABLED", detail.getState());
		assertEquals(Trigger.TriggerState.NORMAL, scheduler.getTriggerState(new TriggerKey(detail.getId().toString())));
		await(() -> scheduleRecordService.getCount("sampleTask") > 0);
	}

	@Test
	void scheduleTaskByCronPauseResumeRemove() throws Exception {
		// The cron expression fires at 03:00 daily, so it does not fire during the test unless
		// triggered; the returned id also keys the Quartz job and trigger.
		UUID id = scheduleService.scheduleTask(sampleTask("cronTask"), "0 0 3 * * ?");
		JobKey jobKey = new JobKey(id.toString());
		assertTrue(scheduler.checkExists(jobKey));
		assertEquals("ENABLED", scheduleService.findById(id).get().getState());

		scheduleService.pauseTask("cronTask");
		assertEquals(Trigger.TriggerState.PAUSED, scheduler.getTriggerState(new TriggerKey(id.toString())));
		scheduleService.resumeTask("cronTask");
		assertEquals(Trigger.TriggerState.NORMAL, scheduler.getTriggerState(new TriggerKey(id.toString())));

		// Removal by name returns true, deletes the Quartz job and the stored schedule, and a
		// later removal by id returns false.
		assertTrue(scheduleService.removeTask("cronTask"));
		assertFalse(scheduler.checkExists(jobKey));
		assertFalse(scheduleService.findById(id).isPresent());
		assertFalse(scheduleService.removeSchedule(id));
	}

	@Test
	void simpleScheduleRunsItsCountThenIsFinishedAndRecorded() throws Exception {
		long start = System.currentTimeMillis();
		// Starts now, repeats every 200 ms with a repeat count of 1, so it fires 1 + 1 = 2 times,
		// the two records awaited below.
		UUID id = scheduleService.scheduleTask(sampleTask("simpleTask"), start, 200, 1);
		// The finished state is stored as "DISABLER".
		await(() -> "DISABLER".equals(scheduleService.findById(id).get().getState()));
		await(() -> scheduleRecordService.getCount("simpleTask") == 2);
		// Both runs fall inside [start, now], while a window ending at start - 1 with an open
		// lower bound holds none.
		assertEquals(2, scheduleRecordService.getCount("simpleTask", start, System.currentTimeMillis()));
		assertEquals(0, scheduleRecordService.getCount("simpleTask", null, start - 1));
		// Waits for Quartz to drop the finished trigger before the schedule is changed.
		awaitTriggers(id, 0);

		// A finished schedule keeps DISABLER whatever its trigger does afterwards.
		scheduleService.resetTriggerTask(id);
		ScheduleDetail detail = scheduleService.findById(id).get();
		detail.setState("DISABLER");
		scheduleService.updateSchedule(detail);
		scheduleService.pauseSchedule(id);
		assertEquals("DISABLER", scheduleService.findById(id).get().getState());
		scheduleService.removeSchedule(id);
	}

	@Test
	void runRecordKeepsNameTimesJobDataAndTenant() throws Exception {
		// One-element array so the lambda can store the id.
		UUID[] id = new UUID[1];
		tenantRuntime.runAsTenant("tenantA", () -> id[0] = scheduleService.scheduleTask(sampleTask("recordTask"), "0 0 3 * * ?"));
		// The tenant active at scheduling time is kept with the trigger.
		assertEquals("tenantA", scheduleService.getTenantId(new TriggerKey(id[0].toString())));
		long before = System.currentTimeMillis();
		// Fires at once, despite the 03:00 cron.
		scheduleService.triggerSchedule("recordTask");
		await(() -> scheduleRecordService.getCount("recordTask") == 1);
		// Page 1 of size 10, filtered by task name.
		var record = scheduleRecordService.findByConditions(1, 10, null, null, "recordTask").get(0);
		assertTrue(record.getRecordTime() >= before);
		assertNotNull(record.getStartTime());
		// The run record's parameters carry the tenant as JSON.
		assertTrue(record.getParams().contains("\"tenantId\":\"tenantA\""), record.getParams());
		assertEquals("from a test", record.getDescription());
		scheduleService.removeSchedule(id[0]);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> get(String path) {
		return rest.getForObject(path, Map.class);
	}

	@SuppressWarnings("unchecked")
	@Test
	void restListsByStateInAnyCaseWithPagingAndCountsAllPages() {
		// Baseline count of enabled schedules, since other schedules also exist.
		long enabled = scheduleService.getCount(null, "ENABLED");
		UUID a = scheduleService.scheduleTask(sampleTask("restA"), "0 0 3 * * ?");
		UUID b = scheduleService.scheduleTask(sampleTask("restB"), "0 0 4 * * ?");
		assertEquals(HttpStatus.OK, rest.exchange("/schedule/disabled/" + b, HttpMethod.PUT, null, String.class).getStatusCode());

		Map<String, Object> disabled = get("/schedule/tasks/disabled");
		assertEquals(1, disabled.get("totalCount"));
		assertEquals("restB", ((List<Map<String, Object>>) disabled.get("rowDatas")).get(0).get("name"));
		// With page size 1, page 2 holds one row, while `totalCount` still counts every enabled
		// schedule: the baseline plus `restA`.
		Map<String, Object> page = get("/schedule/tasks/ENABLED?pageNo=2&pageSize=1");
		assertEquals(enabled + 1, ((Number) page.get("totalCount")).longValue());
		assertEquals(1, ((List<?>) page.get("rowDatas")).size());
		Map<String, Object> byName = get("/schedule/tasks/ALL?name=restA");
		Map<String, Object> row = ((List<Map<String, Object>>) byName.get("rowDatas")).get(0);
		assertEquals("CronTriggerDetail", row.get("type"));
		assertEquals("0 0 3 * * ?", row.get("cron"));
		// An unknown state gives no body.
		assertNull(get("/schedule/tasks/unknown"));

		rest.exchange("/schedule/enabled/" + b, HttpMethod.PUT, null, String.class);
		// The lowercase state in the path matches as well; with `restB` enabled again, the count
		// is the baseline plus 2.
		assertEquals(enabled + 2, ((Number) get("/schedule/tasks/enabled").get("totalCount")).longValue());
		scheduleService.removeSchedule(a);
		scheduleService.removeSchedule(b);
	}

	private String validate(String cron) throws Exception {
		// The cron text goes as a `text/plain` body of an OPTIONS request, sent with the JDK
		// client; the reply body is "true" or "false".
		HttpRequest request = HttpRequest.newBuilder(URI.create(rest.getRootUri() + "/schedule/validate"))
				.method("OPTIONS", HttpRequest.BodyPublishers.ofString(cron)).header("Content-Type", "text/plain").build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void restReinstallsExecutesResetsAndValidates() throws Exception {
		UUID id = scheduleService.scheduleTask(sampleTask("restC"), "0 0 3 * * ?");
		// Reinstalls the schedule as a cron trigger firing every 7 seconds.
		Map<String, Object> body = Map.of("type", "CronTriggerDetail", "id", id, "cron", "0/7 * * * * ?");
		ResponseEntity<String> reinstalled = rest.exchange("/schedule/reinstall", HttpMethod.PUT, new HttpEntity<>(body), String.class);
		assertEquals("\"" + id + "\"", reinstalled.getBody());
		// Yields null, and so fails, unless the trigger is now a cron trigger with the new
		// expression.
		assertEquals("0/7 * * * * ?", scheduleService.getTrigger(new TriggerKey(id.toString())) instanceof org.quartz.CronTrigger
				? ((org.quartz.CronTrigger) scheduleService.getTrigger(new TriggerKey(id.toString()))).getCronExpression() : null);

		rest.exchange("/schedule/execute/" + id, HttpMethod.PUT, null, String.class);
		await(() -> scheduleRecordService.getCount("restC") >= 1);
		// After the immediate run, only the cron trigger should remain.
		awaitTriggers(id, 1);
		assertEquals("\"" + id + "\"", rest.exchange("/schedule/reset/" + id, HttpMethod.POST, null, String.class).getBody());

		assertEquals("true", validate("0/5 * * * * ?"));
		assertEquals("true", validate("* * * * * ?"));
		assertEquals("false", validate("nonsense"));

		UUID unknown = UUID.randomUUID();
		// Unknown ids give an error status, and pausing an unknown name throws
		// `TaskNotFoundException`.
		assertTrue(rest.exchange("/schedule/disabled/" + unknown, HttpMethod.PUT, null, String.class).getStatusCode().isError());
		assertTrue(rest.exchange("/schedule/execute/" + unknown, HttpMethod.PUT, null, String.class).getStatusCode().isError());
		assertThrows(TaskNotFoundException.class, () -> scheduleService.pauseTask("nobody"));
		scheduleService.removeSchedule(id);
	}
}
