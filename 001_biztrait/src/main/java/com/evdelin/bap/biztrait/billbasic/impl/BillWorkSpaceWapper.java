/*
 * Implements BillWorkSpace by forwarding every call to whichever workspace BillWorkSpaceHolder
 * reports as current at that moment, and keeps no state of its own. One instance can therefore be
 * shared, but each call acts on a different workspace depending on what is bound when it runs, so
 * a workspace is expected to be created or bound first.
 */
package com.evdelin.bap.biztrait.billbasic.impl;

import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;

import java.util.UUID;

/**
 * Return context data from BillWorkSpaceHolder.
 */
public class BillWorkSpaceWapper implements BillWorkSpace {

	private static final long serialVersionUID = -8317973181034057935L;

	@Override
	public UUID getId() {
		return BillWorkSpaceHolder.currentWorkSpace().getId();
	}

	@Override
	public Object get(String key) {
		return BillWorkSpaceHolder.currentWorkSpace().get(key);
	}

	@Override
	public void put(String key, Object value) {
		BillWorkSpaceHolder.currentWorkSpace().put(key, value);
	}

	@Override
	public void remove(String key) {
		BillWorkSpaceHolder.currentWorkSpace().remove(key);

	}

	@Override
	public String getBillDefineName() {
		return BillWorkSpaceHolder.currentWorkSpace().getBillDefineName();
	}

	/**
	 * Destroys the current workspace, not this wrapper; later calls still forward to whatever
	 * workspace is current by then.
	 */
	@Override
	public void destroy() {
		BillWorkSpaceHolder.currentWorkSpace().destroy();
	}

	@Override
	public boolean isCache() {
		return BillWorkSpaceHolder.currentWorkSpace().isCache();
	}

	@Override
	public void serialize() {
		BillWorkSpaceHolder.currentWorkSpace().serialize();
	}

	@Override
	public void deSerialize() {
		BillWorkSpaceHolder.currentWorkSpace().deSerialize();
	}

	@Override
	public void deleteSerializeData() {
		BillWorkSpaceHolder.currentWorkSpace().deleteSerializeData();		
	}
}
