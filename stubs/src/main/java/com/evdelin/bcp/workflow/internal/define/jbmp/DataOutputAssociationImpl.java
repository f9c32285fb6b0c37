// Stand-in for the host platform's BPMN workflow model: a data output association.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.DataOutput;
import com.evdelin.bcp.workflow.define.bpmn.DataOutputAssociation;

public class DataOutputAssociationImpl extends AssociationImpl<DataOutput> implements DataOutputAssociation {
}
