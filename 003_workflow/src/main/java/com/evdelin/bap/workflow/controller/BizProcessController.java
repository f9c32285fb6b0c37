package com.evdelin.bap.workflow.controller;

/**
 * 业务流程控制器
 */
public class BizProcessController {
}
