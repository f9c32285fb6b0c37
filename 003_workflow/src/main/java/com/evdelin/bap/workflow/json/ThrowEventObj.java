/*
 * Maps throw events between the model and this form, carrying their data inputs as IoPropObj
 * entries. The model constructor reads the node's input set into inputs, and fill writes each
 * existing entry back as a DataInput together with an association that targets a variable named
 * after the input.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.DataInput;
import com.evdelin.bcp.workflow.define.bpmn.DataInputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.ThrowEventNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataInputAssociationImpl;

public abstract class ThrowEventObj extends EventObj {

    public IoPropObj[] inputs;

    public ThrowEventObj() {
        super();
    }

    public ThrowEventObj(ThrowEventNode model) {
        super(model);
        inputs = model.getInputSet().stream().map(IoPropObj::new).toArray(IoPropObj[]::new);
    }

    protected void fill(ThrowEventNode model) {
        super.fill(model);
        // Null or empty inputs leave the node with only the inherited event fields.
        if (inputs == null || inputs.length <= 0) {
            return;
        }
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i].exists()) {
                DataInput input = inputs[i].toDataInput();
                // Ids come from the node id, e.g. node End_1 with input result gives
                // End_1-Input-result.
                input.setId(model.getId() + "-Input-" + input.getName());
                model.getInputSet().add(input);
                DataInputAssociation association = new DataInputAssociationImpl();
                association.setSourceRef(input.getId());
                association.setSource(input);
                // The target ref is the bare input name, which WorkflowObj.toBPMNDefinition uses
                // as the key of a process property.
                association.setTargetRef(input.getName());
                model.addDataInputAssociation(association);
            }
        }
    }
}
