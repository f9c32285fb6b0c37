package com.evdelin.bap.workflow.controller;

/**
 * 业务任务控制器
 */
public class BizTaskController {
}
