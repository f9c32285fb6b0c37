/*
 * Script function that maps a boolean to one of two caller-given texts, taking the value, the text
 * for true and the text for false.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

/**
 * 格式化为布尔值
 * 
 */
public class FormatBooleanFunction implements ScriptFunctionSpi {

	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		if (args == null || args.length != 3) {
			throw new RuntimeException("参数个数不符合要求!");
		}

		// A Boolean or a string sets the value; Boolean.valueOf treats any string but "true", in
		// any case, as false. Any other type leaves the value null, and null is returned, but only
		// after both texts pass the String check.
		Boolean value = null;
		// 判断值类型是否合法
		if (args[0] instanceof Boolean) {
			value = (Boolean) args[0];
		} else if (args[0] instanceof String) {
			value = Boolean.valueOf((String) args[0]);
		}
		String trueText = null;
		if (args[1] instanceof String) {
			trueText = (String) args[1];
		} else {
			throw new RuntimeException("参数类型不符合要求!");
		}
		String falseText = null;
		if (args[2] instanceof String) {
			falseText = (String) args[2];
		} else {
			throw new RuntimeException("参数类型不符合要求!");
		}
		if(value == null){
			return null;
		}
		if(value == true){
			return trueText;
		}else{
			return falseText;
		}
	}

}
