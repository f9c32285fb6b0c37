/*
 * Script function that formats a Date argument with the SimpleDateFormat pattern given as the
 * second argument.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatDateFunction implements ScriptFunctionSpi {

	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		if (args == null || args.length != 2) {
			throw new RuntimeException("参数个数不符合要求!");
		}
		
		// A String value is rejected, while null or any other non-Date type returns null before
		// the pattern is read.
		Date value = null;
		// 判断值类型是否合法
		if (args[0] instanceof Date) {
			value = (Date) args[0];
		} else if (args[0] instanceof String) {
			throw new RuntimeException("参数类型不符合要求!");
		} 
		if (value == null) {
			return null;
		}
		
		String format = (String) args[1];
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
    	return sdf.format(value);
	}
	
}
