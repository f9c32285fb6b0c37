/*
 * Script function that returns the workspace's printRowIndex and ignores its arguments. The value
 * must be set as an Integer, since it is unboxed.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

public class GetPrintRowIndexFunction implements ScriptFunctionSpi {
	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		int printRowIndex = (Integer) BillWorkSpaceHolder.currentWorkSpace().get("printRowIndex");
		return printRowIndex;
	}
}
