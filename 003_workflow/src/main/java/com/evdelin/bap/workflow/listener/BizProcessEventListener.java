/*
 * Callback contract with four hooks around the start and the completion of a business process,
 * each receiving a BizProcessEvent.
 */
package com.evdelin.bap.workflow.listener;

public interface BizProcessEventListener {

    void beforeProcessStarted(BizProcessEvent event);

    void afterProcessStarted(BizProcessEvent event);

    void beforeProcessCompleted(BizProcessEvent event);

    void afterProcessCompleted(BizProcessEvent event);
}
