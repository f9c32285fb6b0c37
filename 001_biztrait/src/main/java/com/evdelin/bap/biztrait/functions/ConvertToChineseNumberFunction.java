/*
 * Script function that parses its first argument's string form as a double and passes it as a
 * BigDecimal to NumberToCN.number2CNMontrayUnit for the Chinese monetary wording.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

import java.math.BigDecimal;

public class ConvertToChineseNumberFunction implements ScriptFunctionSpi {

	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		Double number = Double.valueOf(args[0].toString());
		BigDecimal decimal = BigDecimal.valueOf(number);
		return NumberToCN.number2CNMontrayUnit(decimal);
	}
}
