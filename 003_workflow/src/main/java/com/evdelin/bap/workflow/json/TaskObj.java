/*
 * Base for task objects that build a TaskNode: toTask creates a fresh node, copies the shared
 * activity fields into it through fill, then attaches the extension node that the concrete
 * subclass supplies.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.TaskNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.TaskNodeImpl;

public abstract class TaskObj extends ActivityObj {

    public TaskObj() {
        super();
    }

    public TaskObj(TaskNode model) {
        super(model);
    }

    protected void fill(TaskNode model) {
        super.fill(model);
    }

    public TaskNode toTask() {
        TaskNode model = new TaskNodeImpl();
        fill(model);
        ExtensionNode extNode = createExtensionNode();
        model.setExtensionNode(extNode);
        return model;
    }

    /**
     * Runs only after fill has populated the task node; each subclass builds and fills its own
     * extension type here.
     */
    protected abstract ExtensionNode createExtensionNode();
}
