/*
 * Script function that formats a Number with a fixed count of decimals and optional thousands
 * grouping, using Simplified Chinese locale symbols. The decimal count may be an Integer or a
 * numeric string.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

import java.text.DecimalFormat;
import java.util.Locale;

public class FormatNumberFunction implements ScriptFunctionSpi {

	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		if (args == null || args.length != 3) {
			throw new RuntimeException("参数个数不符合要求!");
		}

		Number value = (Number)args[0];
		Integer digitLength = 2;
		if (args[1] instanceof Integer) {
			digitLength = (Integer)args[1];
		} else if (args[1] instanceof String) {
			digitLength = Integer.valueOf((String) args[1]);
		} else {
			throw new RuntimeException("参数类型不符合要求!");
		}
		Boolean thousandth = false;
		if (args[2] instanceof Boolean) {
			thousandth = (Boolean) args[2];
		} else if (args[2] instanceof String) {
			thousandth = Boolean.valueOf((String) args[2]);
		} else {
			throw new RuntimeException("参数类型不符合要求!");
		}
		
		// A null value becomes 0, which prints as 0.00 with two decimals.
		if(value == null){
			value = 0f;
		}
		
		// Setting both the minimum and the maximum fraction digits pads or rounds to exactly
		// digitLength places. For example, 1234.5 with 2 decimals and grouping on gives 1,234.50.
		DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance(Locale.SIMPLIFIED_CHINESE);
		df.setMaximumFractionDigits( digitLength ); 
		df.setMinimumFractionDigits( digitLength ); 
		df.setGroupingSize(3);
		df.setGroupingUsed(thousandth);
		return df.format(value);
	}
}
