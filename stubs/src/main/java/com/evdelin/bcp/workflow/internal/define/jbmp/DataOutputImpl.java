// Stand-in for the host platform's BPMN workflow model: a data output.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.DataOutput;

public class DataOutputImpl extends DataItemImpl implements DataOutput {
}
