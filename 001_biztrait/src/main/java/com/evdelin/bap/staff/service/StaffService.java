package com.evdelin.bap.staff.service;

/**
 * 职员服务
 */
public interface StaffService {
}
