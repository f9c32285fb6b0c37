/*
 * Tests that CronBuilder output parses as a Quartz cron expression, and that day-of-month and
 * day-of-week rules replace each other.
 */
package com.evdelin.bap.scheduler.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;
import org.quartz.CronExpression;

class CronBuilderTest {

	@Test
	void buildsSevenFieldsThatQuartzAccepts() throws Exception {
		String cron = CronBuilder.newCronBuilder().secondCycle(0, 5).minuteBetween(10, 20).hourAny().build();
		assertEquals("0/5 10-20 * * * ? 1970-2099", cron);
		assertNotNull(new CronExpression(cron).getNextValidTimeAfter(new java.util.Date()));
	}

	@Test
	void theLastDayRuleSetWins() {
		// Each call sets both day fields; whichever setter comes last keeps its value, and the
		// other field becomes ?.
		assertEquals("* * * ? * 2-6 *", CronBuilder.newCronBuilder().dayOfMonthCycle(1, 2).dayOfWeekBetween(2, 6).yearAny().build());
		assertEquals("* * * 1/2 * ? 1970-2099", CronBuilder.newCronBuilder().dayOfWeekBetween(2, 6).dayOfMonthCycle(1, 2).build());
	}
}
