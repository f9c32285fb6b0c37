/*
 * Script function that returns the current date and time as text, using the first argument as the
 * SimpleDateFormat pattern, or yyyy-MM-dd when no argument is given.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetCurrentDateFunction implements ScriptFunctionSpi {
	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		String format = "yyyy-MM-dd";
		if(args != null && args.length >0){
			format = args[0].toString();
		}
		return new SimpleDateFormat(format).format(new Date());
	}
}
