/*
 * End-event object whose fill turns the built end node into a terminating one by adding a
 * terminate event definition after the inherited end-event fields.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.EndEventNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.TerminateEventDefinitionImpl;

public class TerminateEventObj extends EndEventObj {

    public TerminateEventObj() {
        super();
    }

    public TerminateEventObj(EndEventNode model) {
        super(model);
    }

    @Override
    protected String getDefaultName() {
        return "Terminate";
    }

    @Override
    protected void fill(EndEventNode model) {
        // Parent fields are copied first, and the terminate definition is then appended to any
        // definitions already present.
        super.fill(model);
        model.addEventDefinition(new TerminateEventDefinitionImpl());
    }
}
