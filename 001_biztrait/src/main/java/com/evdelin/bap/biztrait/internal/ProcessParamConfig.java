/*
 * Holds one process parameter read from a dom4j element: its name, a type chosen from the type
 * text, and a value that is either a formula or a constant.
 */
package com.evdelin.bap.biztrait.internal;

import org.dom4j.Element;

public class ProcessParamConfig {
	public static final String PROCESS_PARAMATER_NAME="processParamaterName";
	public static final String PROCESS_PARAMATER_TYPE="processParamaterType";
	public static final String TYPE="type";
	public static final String VALUE="value";
	
	private String processParamaterName;
	//公式或常量
	private ProcessParamType type;
	private String value;
	public String getProcessParamaterName() {
		return processParamaterName;
	}
	public ProcessParamType getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	
	
	
	public void deserialize(Element processParamConfig) {
		// All three child elements must exist, because dom4j's element returns null for a missing
		// child and getText is then called on it.
		this.processParamaterName = processParamConfig.element(PROCESS_PARAMATER_NAME).getText();
		this.type = ProcessParamType.getByTitle(processParamConfig.element(TYPE).getText());
		this.value = processParamConfig.element(VALUE).getText();
	}



	/**
	 * 流程参数类型
	 *
	 */
	public enum ProcessParamType{
		BIZ_FIELD("公式"),
		CONST("常量")
		;
		private String title;
		private ProcessParamType(String title){
			this.title = title;
		}
		public static ProcessParamType getByTitle(String title){
			// Only the formula title, compared ignoring case, gives BIZ_FIELD; any other text,
			// including null, gives CONST.
			if(BIZ_FIELD.title.equalsIgnoreCase(title)) {
				return BIZ_FIELD;
			}
			else {
				return CONST;
			}
		}
	}
}
