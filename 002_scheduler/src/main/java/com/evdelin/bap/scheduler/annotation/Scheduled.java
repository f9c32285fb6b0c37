package com.evdelin.bap.scheduler.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置默认定时任务
 * 适用于任务类上，或任务方法上。
 * 如果应用在任务类上，则默认执行任务的方法为execute(TaskContext context)。
 */
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Scheduled {
    /**
     * 定时任务名称
     * @return
     */
    String name();
    /**
     * 定时规则，cron表达式。
     * @return
     */
    String cron() default "";
    /**
     * 任务开始执行时间，格式请参照Constants.DATEFORMAT
     * @return
     */
    String startTime() default "";
    /**
     * 调度时间间隔，
     * 需要配置repeatCount()属性来标记是循环固定次数一个或多个
     * @return
     */
    long period() default -1;
    /**
     * 重复次数
     * 默认-1表示循环运行，0表示一次，其它大于1的数值表示重复运行次数
     * @return
     */
    int repeatCount() default -1;
}
