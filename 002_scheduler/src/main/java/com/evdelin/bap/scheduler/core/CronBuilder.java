/*
 * Assembles a Quartz cron string from seven fields, seconds through year. Each chained setter
 * writes one slot of an array, and build() joins the slots with spaces. Day-of-month and
 * day-of-week exclude each other: setting either one resets the other to ?, so the later call
 * wins. Arguments are concatenated as given, with no range checks.
 */
package com.evdelin.bap.scheduler.core;

/**
 * cron表达式构建器：秒 分 时 日 月 周 年
 */
public class CronBuilder
{
	/**
	 * The defaults give "* * * * * ? 1970-2099": every second, day-of-week ignored, and years
	 * limited to 1970-2099 until a year setter replaces them.
	 */
	private String[] cron = new String[] {"*","*","*","*","*","?","1970-2099"};

	/**
	 * Private, so instances come only from newCronBuilder(). Use a fresh builder per expression,
	 * because the setters mutate this instance.
	 */
	private CronBuilder()
	{
	}

	public static CronBuilder newCronBuilder()
	{
		return new CronBuilder();
	}

	public CronBuilder yearAny()
	{
		cron[6] = "*";
		return this;
	}
	public CronBuilder yearBetween(int startYear,int endYear)
	{
		cron[6] = startYear + "-" + endYear;
		return this;
	}
	public CronBuilder yearCycle(int startYear,int cycle)
	{
		cron[6] = startYear + "/" + cycle;
		return this;
	}
	public CronBuilder dayOfWeekAny()
	{
		cron[5] = "*";
		// Quartz rejects expressions that give values to both day fields, so day-of-month becomes
		// ?.
		ignoreDayOfMonth();
		return this;
	}
	public CronBuilder dayOfWeekBetween(int startDay,int endDay)
	{
		cron[5] = startDay + "-" + endDay;
		ignoreDayOfMonth();
		return this;
	}
	public CronBuilder dayOfWeekCycle(int startDay,int cycle)
	{
		cron[5] = startDay + "/" + cycle;
		ignoreDayOfMonth();
		return this;
	}
	public CronBuilder monthAny()
	{
		cron[4] = "*";
		return this;
	}
	public CronBuilder monthBetween(int startMonth,int endMonth)
	{
		cron[4] = startMonth + "-" + endMonth;
		return this;
	}
	public CronBuilder monthCycle(int startMonth,int cycle)
	{
		cron[4] = startMonth + "/" + cycle;
		return this;
	}
	public CronBuilder dayOfMonthAny()
	{
		cron[3] = "*";
		ignoreDayOfWeek();
		return this;
	}
	public CronBuilder dayOfMonthBetween(int startDay,int endDay)
	{
		cron[3] = startDay + "-" + endDay;
		ignoreDayOfWeek();
		return this;
	}
	public CronBuilder dayOfMonthCycle(int startDay,int cycle)
	{
		cron[3] = startDay + "/" + cycle;
		ignoreDayOfWeek();
		return this;
	}
	public CronBuilder hourAny()
	{
		cron[2] = "*";
		return this;
	}
	public CronBuilder hourBetween(int startHour,int endHour)
	{
		cron[2] = startHour + "-" + endHour;
		return this;
	}
	public CronBuilder hourCycle(int startHour,int cycle)
	{
		cron[2] = startHour + "/" + cycle;
		return this;
	}
	public CronBuilder minuteAny()
	{
		cron[1] = "*";
		return this;
	}
	public CronBuilder minuteBetween(int startMinute,int endMinute)
	{
		cron[1] = startMinute + "-" + endMinute;
		return this;
	}
	public CronBuilder minuteCycle(int startMinute,int cycle)
	{
		cron[1] = startMinute + "/" + cycle;
		return this;
	}
	public CronBuilder secondAny()
	{
		cron[0] = "*";
		return this;
	}
	public CronBuilder secondBetween(int startSecond,int endSecond)
	{
		cron[0] = startSecond + "-" + endSecond;
		return this;
	}
	public CronBuilder secondCycle(int startSecond,int cycle)
	{
		cron[0] = startSecond + "/" + cycle;
		return this;
	}

	/**
	 * Example: secondCycle(0,30).hourBetween(9,17).dayOfWeekBetween(2,6) builds "0/30 * 9-17 ? *
	 * 2-6 1970-2099".
	 */
	public String build()
	{
		return new StringBuilder(String.valueOf(cron[0])).append(" ")
				.append(cron[1]).append(" ")
				.append(cron[2]).append(" ")
				.append(cron[3]).append(" ")
				.append(cron[4]).append(" ")
				.append(cron[5]).append(" ")
				.append(cron[6]).toString();
	}

	private void ignoreDayOfWeek()
	{
		cron[5] = "?";
	}
	private void ignoreDayOfMonth()
	{
		cron[3] = "?";
	}

}
