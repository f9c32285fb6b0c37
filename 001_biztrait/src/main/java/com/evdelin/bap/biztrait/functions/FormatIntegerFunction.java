/*
 * Script function that turns an Integer into text, with optional thousands grouping and an option
 * to render zero as empty text. Both flags accept Boolean or string values.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

import java.text.DecimalFormat;

public class FormatIntegerFunction implements ScriptFunctionSpi {

	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		if (args == null || args.length != 3) {
			throw new RuntimeException("参数个数不符合要求!");
		}

		Integer value = (Integer) args[0];
		Boolean thousandth = false;
		// 判断值类型是否合法
		if (args[1] instanceof Boolean) {
			thousandth = (Boolean) args[1];
		} else if (args[1] instanceof String) {
			thousandth = Boolean.valueOf((String) args[1]);
		} else {
			throw new RuntimeException("参数类型不符合要求!");
		}
		Boolean isDifferentiateZero = true;
		if (args[2] instanceof Boolean) {
			isDifferentiateZero = (Boolean) args[2];
		} else if (args[2] instanceof String) {
			isDifferentiateZero = Boolean.valueOf((String) args[2]);
		} else {
			throw new RuntimeException("参数类型不符合要求!");
		}
		
		// A null value is treated as 0, so with the zero flag false it comes out as empty text.
		if(value == null){
			value = 0;
		}
		
		String cval = value.toString();
		
		if(thousandth){
			// Grouping by threes turns 1234567 into 1,234,567 under a locale that uses comma
			// separators.
			DecimalFormat decFormater0 = new DecimalFormat("###,###,###,##0");
			cval = decFormater0.format(value);
		}
		
		if(value == 0 && !isDifferentiateZero){
			cval = "";
		}
		return cval;
	}
}
