/*
 * Holds the string constants shared across the scheduler: entity and field names for queries, the
 * module's own schedule states, Quartz trigger state names, schedule group names, JobDataMap keys
 * and the default date pattern. Values are compared by string equality, so changing one changes
 * what stored data and Quartz state names will match.
 */
package com.evdelin.bap.scheduler.core;

/**
 * 实体属性常量定义
 */
public class Constants {
	public static final class EntityName{
		public static final String SCHEDULEDETAIL="ScheduleDetail";
		public static final String TASKDETAIL="TaskDetail";
		public static final String TRIGGERDETAIL="TriggerDetail";
		public static final String SIMPLETRIGGERDETAIL="SimpleTriggerDetail";
		public static final String CRONTRIGGERDETAIL="CronTriggerDetail";
		public static final String SCHEDULERECORD="ScheduleRecord";
		public static final String QRTZJOBDETAILS="QrtzJobDetails";

	}

	public static final class TableField {
		public static final String NAME="name";
		public static final String STATE="state";
		public static final String GROUPNAME="groupName";
		public static final String RECORDTIME="recordTime";
		/**
		 * A dotted path into a nested id property rather than a plain column name.
		 */
		public static final String ID_TRIGGER_NAME="id.triggerName";
	}

	/**
	 * These are the states stored on a schedule. GlobalSchedulerListener sets STATE_DISABLER when
	 * a trigger is finalized and afterwards never replaces it on pause or resume.
	 */
	public static final class StatusName {
		/** 任务状态：全部 */
		public static final String STATE_ALL = "ALL";
		/** 任务状态：启用 */
		public static final String STATE_ENABLED = "ENABLED";
		/** 任务状态：禁用 */
		public static final String STATE_DISABLED = "DISABLED";
		/** 任务状态：已完结 */
		public static final String STATE_DISABLER = "DISABLER";
	}
	/**
	 * quartz的触发器状态
	 */
	public static final class QuartzState {
		public static final String STATE_WAITING = "WAITING";// 触发器的正常状态。准备执行
		public static final String STATE_ACQUIRED = "ACQUIRED";// 调度器已经选择了触发器
		public static final String STATE_EXECUTING = "EXECUTING";// 正在执行
		public static final String STATE_COMPLETE = "COMPLETE";// 该触发器所关联的全部作业已经完成
		public static final String STATE_BLOCKED = "BLOCKED";// 是由于调度器中该触发器涉及的持久设置的操作引起触发器挂起了。
		public static final String STATE_ERROR = "ERROR";// 多次重新出现各种错误，需要修正问题才能再次执行。
		public static final String STATE_PAUSED = "PAUSED";// 触发器暂停后的状态。WAITING变成PAUSED
		public static final String STATE_PAUSED_BLOCKED = "PAUSED_BLOCKED";// BLOCKED变成PAUSED_BLOCKED
		public static final String STATE_DELETED = "DELETED";// 当删除触发器时的状态
	}
	public static final class GroupName {
		public static final String DEFAULTSCHEDULE="defaultSchedule";
		public static final String STATICSCHEDULE="staticSchedule";
	}
	/**
	 * GlobalTriggerListener reads the tenant id from a job's data map under TENANTID_KEY, so that
	 * it can run its bookkeeping as that tenant.
	 */
	public static final class JobDataMapKey {
		/**
		 * 任务队列参数key：租户id
		 */
		public static final String TENANTID_KEY = "tenantId";
		/**
		 * 任务队列参数key：任务详情
		 */
		public static final String TASKDETAIL = "taskDetail";
	}

	//全局默认时间格式
	public static final String DATEFORMAT="yyyy-MM-dd HH:mm:ss";
}
