/*
 * Converts user tasks between the model and this form. The model constructor reads the task's
 * UserTaskNode extension into the task definition, the three flags and the participation
 * strategies. The inherited toTask calls createExtensionNode, which builds a new UserTaskNodeImpl
 * and copies those values back through the UserTaskNode overload of fill.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.TaskNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.UserTaskNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.UserTaskNodeImpl;

public class UserTaskObj extends TaskObj {

    public TaskDefObj task;
    public boolean allowDelegate;
    public boolean allowAuto;
    public boolean temporary;

    public ParticipationStrategyObj[] participationStrategies;

    public UserTaskObj() {
        super();
    }

    public UserTaskObj(TaskNode model) {
        super(model);
        // The cast expects the extension to be a UserTaskNode; any other extension type throws
        // ClassCastException.
        UserTaskNode extNode = (UserTaskNode) model.getExtensionNode();
        task = new TaskDefObj(extNode);
        allowDelegate = extNode.isAllowDelegate();
        allowAuto = extNode.isAllowAuto();
        temporary = extNode.isTemporary();
        participationStrategies = extNode.getParticipations().stream().map(ParticipationStrategyObj::new)
                .toArray(ParticipationStrategyObj[]::new);
    }

    @Override
    protected ExtensionNode createExtensionNode() {
        UserTaskNode model = new UserTaskNodeImpl();
        fill(model);
        return model;
    }

    /**
     * Overloads rather than overrides the TaskNode fill, since the parameter type differs; toTask
     * still calls the TaskNode version for the core node fields.
     */
    protected void fill(UserTaskNode model) {
        model.setAllowDelegate(allowDelegate);
        model.setAllowAuto(allowAuto);
        model.setTemporary(temporary);
        // A null task leaves the task type unset and adds no properties; arguments whose exists()
        // is false are skipped.
        if (task != null) {
            model.setTaskType(task.name);
            if (task.arguments != null) {
                for (int i = 0; i < task.arguments.length; i++) {
                    if (task.arguments[i].exists()) {
                        model.getProperties().addProperty(task.arguments[i].toProperty());
                    }
                }
            }
        }

        // A null strategies array adds no participations, and entries whose exists() is false are
        // dropped.
        if (participationStrategies == null) {
            return;
        }
        for (int i = 0; i < participationStrategies.length; i++) {
            if (participationStrategies[i].exists()) {
                model.addParticipation(participationStrategies[i].toParticipation());
            }
        }
    }

}
