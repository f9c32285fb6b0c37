/*
 * Script function that returns the current staff from the application's BapContext bean, looked up
 * on every call. Any exception from the lookup is printed and null is returned instead.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.staff.BapContext;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

public class GetCurrentStaffFunction implements ScriptFunctionSpi {
	BapContext bapContext ;

	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		bapContext = Amino.getApplicationContext().getBean(BapContext.class);
		try {
			return bapContext.getCurrentStaff();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

}
