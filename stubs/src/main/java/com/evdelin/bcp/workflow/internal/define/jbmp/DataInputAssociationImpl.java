// Stand-in for the host platform's BPMN workflow model: a data input association.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.DataInput;
import com.evdelin.bcp.workflow.define.bpmn.DataInputAssociation;

public class DataInputAssociationImpl extends AssociationImpl<DataInput> implements DataInputAssociation {
}
