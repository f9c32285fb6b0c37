// Stand-in for the host platform's BPMN workflow model: a script task (an activity, not a TaskNode).
package com.evdelin.bcp.workflow.define.bpmn;

public interface ScriptTaskNode extends ActivityNode {

	String getScript();

	void setScript(String script);

	String getScriptFormat();

	void setScriptFormat(String scriptFormat);
}
