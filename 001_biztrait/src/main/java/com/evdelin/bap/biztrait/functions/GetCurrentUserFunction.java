/*
 * Script function that returns the current user from the BapContext bean, fetched from the
 * application context on each call. Unlike the staff lookup, it lets exceptions propagate to the
 * script.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.staff.BapContext;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

/**
 * 获取当前用户
 */
public class GetCurrentUserFunction implements ScriptFunctionSpi {
    BapContext bapContext ;

    @Override
    public Object invoke(ScriptContext context, Object[] args) {
        bapContext = Amino.getApplicationContext().getBean(BapContext.class);
        return bapContext.getCurrentUser();
    }
}
