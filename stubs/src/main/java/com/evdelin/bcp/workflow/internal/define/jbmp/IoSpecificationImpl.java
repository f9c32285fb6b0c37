// Stand-in for the host platform's BPMN workflow model: an IO specification.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.DataInput;
import com.evdelin.bcp.workflow.define.bpmn.DataOutput;
import com.evdelin.bcp.workflow.define.bpmn.IoSpecification;

public class IoSpecificationImpl implements IoSpecification {

	private final List<DataInput> dataInputs = new ArrayList<>();

	private final List<DataOutput> dataOutputs = new ArrayList<>();

	private final List<DataInput> inputSet = new ArrayList<>();

	private final List<DataOutput> outputSet = new ArrayList<>();

	@Override
	public List<DataInput> getDataInputs() {
		return dataInputs;
	}

	@Override
	public List<DataOutput> getDataOutputs() {
		return dataOutputs;
	}

	@Override
	public List<DataInput> getInputSet() {
		return inputSet;
	}

	@Override
	public List<DataOutput> getOutputSet() {
		return outputSet;
	}

	public void addDataInput(DataInput input) {
		dataInputs.add(input);
	}

	public void addDataOutput(DataOutput output) {
		dataOutputs.add(output);
	}

	public void addInput(DataInput input) {
		inputSet.add(input);
	}

	public void addOutput(DataOutput output) {
		outputSet.add(output);
	}
}
