/*
 * Maps a participation strategy's name and arguments to JSON and back.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.ext.Participation;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.ParticipationImpl;
import com.evdelin.nlib.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParticipationStrategyObj {

	public String name;

	public ArgumentObj[] arguments;

	public ParticipationStrategyObj() {
	}

	public ParticipationStrategyObj(Participation participation) {
		this.name = participation.getName();
		this.arguments = participation.getArguments().getArgumentList().stream().map(ArgumentObj::new)
				.toArray(ArgumentObj[]::new);
	}

	public Participation toParticipation() {
		Participation participation = new ParticipationImpl();
		participation.setName(this.name);
		if(this.arguments != null) {
			for (int i = 0; i < this.arguments.length; i++) {
				// Unnamed arguments are dropped, so a JSON list with only blank names adds no
				// arguments to the participation.
				if (this.arguments[i].exists()) {
					participation.getArguments().addArgument(this.arguments[i].toArgument());
				}
			}
		}
		return participation;
	}

	/**
	 * A strategy counts as present only when its name is non-empty.
	 */
	public boolean exists() {
		return StringUtils.isNotEmpty(name);
	}
}
