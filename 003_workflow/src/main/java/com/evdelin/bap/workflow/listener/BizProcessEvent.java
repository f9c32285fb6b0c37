/*
 * Wraps one BizProcess in a final class whose field is fixed at construction, for passing to
 * listeners.
 */
package com.evdelin.bap.workflow.listener;

import com.evdelin.bap.workflow.core.BizProcess;

public final class BizProcessEvent {

    private final BizProcess bizProcess;

    public BizProcessEvent(BizProcess bizProcess) {
        this.bizProcess = bizProcess;
    }

    public BizProcess getBizProcess() {
        return bizProcess;
    }
}
