/*
 * Script function that joins the string forms of all its arguments in order, skipping nulls. An
 * empty argument array gives an empty string, while a null array throws.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

public class ConcatStringFunction implements ScriptFunctionSpi {

	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		if(args == null){
			throw new RuntimeException("参数个数不符合要求!");
		}
		StringBuilder sBuilder = new StringBuilder();
		for(int i=0;i<args.length;i++){
			if(args[i]!=null){
				sBuilder.append(args[i].toString());
			}
		}
		return sBuilder.toString();
	}
}
