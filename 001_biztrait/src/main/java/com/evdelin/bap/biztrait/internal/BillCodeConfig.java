/*
 * Holds a bill's numbering settings: the serial bean name, when the code is built (BuildTime) and
 * how it is synchronised (SynchType). The constructor fills the first two from an XML string, and
 * all three can be changed through setters.
 */
package com.evdelin.bap.biztrait.internal;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class BillCodeConfig {
	public final static String EL_SERIALNAME = "serialName";
	public final static String EL_BUILDTIME = "buildTime";
	public final static String EL_SYNCHTYPE = "synchType";

	public enum BuildTime{
		add,//生成时机   新增-始建单据编号
		save,//生成时机   保存-始建单据编号
		none//生成时机   无
	}

	public enum SynchType{
		none,  //流水同步  无
		add,  //流水同步  新增-始才同步流水
		always  //流水同步  始终向流水服务同步，无论流水提前生成/还是单据创建时生成流水
	}

	private String serialName;
	private BuildTime buildTime;
	private SynchType synchType;

	/**
	 * @param xml 配置信息，根元素下包含serialName和buildTime子元素
	 * 构造方法解析xml
	 */
	public BillCodeConfig(String xml) {
		super();
		// Null, empty or "null" (any case) input leaves every field null.
		if (xml == null || "".equals(xml) || "null".equalsIgnoreCase(xml))
			return;
		try {
			Document document = DocumentHelper.parseText(xml);
			Element target;

			// A missing element makes target null, and the resulting exception is caught below.
			target = document.getRootElement().element(EL_SERIALNAME);
			String serialNameValue = target.getStringValue();
			this.serialName = serialNameValue;

			target = document.getRootElement().element(EL_BUILDTIME);
			String buildTimeValue = target.getStringValue();
			// valueOf needs the text to match a constant name exactly, so "Add" or padded text
			// throws, leaving buildTime null while serialName stays set.
			this.buildTime = BuildTime.valueOf(buildTimeValue);
		} catch (Exception e) {
			// Parse errors are only printed, so the object is still built, possibly partly filled.
			// synchType is never read from the XML.
			e.printStackTrace();
		}
	}

	public String getSerialName() {
		return serialName;
	}

	public void setSerialName(String serialName) {
		this.serialName = serialName;
	}

	public BuildTime getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(BuildTime buildTime) {
		this.buildTime = buildTime;
	}

	public SynchType getSynchType() {
		return synchType;
	}

	public void setSynchType(SynchType synchType) {
		this.synchType = synchType;
	}

}
