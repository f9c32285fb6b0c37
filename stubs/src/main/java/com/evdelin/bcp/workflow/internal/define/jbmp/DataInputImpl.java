// Stand-in for the host platform's BPMN workflow model: a data input.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.DataInput;

public class DataInputImpl extends DataItemImpl implements DataInput {
}
