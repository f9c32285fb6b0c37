/*
 * Script context that also hands out the bill's BillDataVisitor.
 */
package com.evdelin.bap.biztrait.billbasic.formula;

import com.evdelin.bap.biztrait.billbasic.BillDataVisitor;
import com.evdelin.bcp.script.ScriptContext;

/**
 * 公式执行上下文接口
 */
public interface BillScriptContext extends ScriptContext {
	BillDataVisitor getBillDataVisitor();
}
