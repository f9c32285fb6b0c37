/*
 * Fetches the current staff and user from the context holder on every call; nothing is cached.
 */
package com.evdelin.bap.staff;

import com.evdelin.bcp.core.context.AminoContextHolder;
import com.evdelin.bcp.type.KObject;

/**
 * BAP上下文：当前登录的职员与用户。
 */
public class BapContext {

	public KObject getCurrentStaff() {
		return AminoContextHolder.getContext().getStaff();
	}

	public KObject getCurrentUser() {
		return AminoContextHolder.getContext().getUser();
	}
}
