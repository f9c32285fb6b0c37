// Stand-in for the host platform's BPMN workflow model: a script task node.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.ScriptTaskNode;

public class ScriptTaskNodeImpl extends ActivityNodeImpl implements ScriptTaskNode {

	private String script;

	private String scriptFormat;

	@Override
	public String getScript() {
		return script;
	}

	@Override
	public void setScript(String script) {
		this.script = script;
	}

	@Override
	public String getScriptFormat() {
		return scriptFormat;
	}

	@Override
	public void setScriptFormat(String scriptFormat) {
		this.scriptFormat = scriptFormat;
	}
}
