/*
 * Parses a bill trait configuration XML string once, in the constructor, into two results: a list
 * of script function libraries looked up as beans by name, and a list of Formula objects built
 * from formula elements. Library beans come from the complete context held by ContextHolder when
 * one is present, else from Amino's application metadata context. Each missing formula child falls
 * back to a default (enabled, empty strings, execute type), so callers only need the two getters
 * afterwards. A document that fails to parse is printed and swallowed, and both fields then stay
 * null.
 */
package com.evdelin.bap.biztrait.billbasic.impl;

import com.evdelin.amino.core.Amino;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.bap.biztrait.billbasic.formula.ExecuteMode;
import com.evdelin.bap.biztrait.billbasic.formula.Formula;
import com.evdelin.bap.biztrait.billbasic.formula.FormulaType;
import com.evdelin.bcp.biz.ContextHolder;
import com.evdelin.bcp.script.ScriptFunctionLibrary;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class BillBasicTraitConfig {
	//公式元素
	private static String ELEMENT_FORMULAS="formulas";
	private static String ELEMENT_FORMULA="formula";
	private static String ELEMENT_ENABLE="enable";
	private static String ELEMENT_NAME="name";
	private static String ELEMENT_TITLE="title";
	private static String ELEMENT_EXPCONTENT="expContent";
	private static String ELEMENT_EXECUTEMODES="executeModes";
	private static String ELEMENT_EXECUTEMODE="executeMode";
	private static String ELEMENT_FORMULATYPE="formulaType";
	private static String ELEMENT_TARGETATTRINAME="targetAttriName";
	private static String ELEMENT_CHECKMSG="checkMsg";
	//公式对象
	private List<Formula> formulas;
	
	private static String ELEMENT_FUNCTIONLIBRARYS="functionLibrarys";
	private static String ELEMENT_FUNCTIONLIBRARY="functionLibrary";
	//函数库对象
	private List<ScriptFunctionLibrary> functionLibraries;
	
	public BillBasicTraitConfig(String xml){
		try {
			Document document=DocumentHelper.parseText(xml);
			//函数库解析
			functionLibraries=new ArrayList<ScriptFunctionLibrary>();
			Element functionLibrarys=document.getRootElement().element(ELEMENT_FUNCTIONLIBRARYS);
			if(functionLibrarys!=null){
				for(Element element:functionLibrarys.elements(ELEMENT_FUNCTIONLIBRARY)){
					// The context is fetched again for each library element; the element's text is
					// the bean name, looked up with ScriptFunctionLibrary as the required type.
					CompletingMetadataBean.CompleteContext completeContext=ContextHolder.get();
					if(completeContext!=null){//如果bizCore透传过来的话,则使用bizCore自身的ApplicationMetadataContext
						functionLibraries.add(completeContext.getBean(element.getText(), ScriptFunctionLibrary.class));
					}else{
						functionLibraries.add(Amino.getApplicationMetadataContext().getBean(element.getText(), ScriptFunctionLibrary.class));
					}
				}
			}
			//公式解析
			Element formulas=document.getRootElement().element(ELEMENT_FORMULAS);
			// A missing formulas element yields an empty list, so the loop below runs zero times.
			List<Element> formulaList=formulas==null?new ArrayList<Element>():formulas.elements(ELEMENT_FORMULA);
			if(formulaList!=null&&formulaList.size()>0){
				this.formulas=new ArrayList<Formula>();
			}
			for(int i=0;i<formulaList.size();i++){
				Formula formulaObject=new Formula();
				Element formula=formulaList.get(i);
				//处理enable,如果没有那么就认为是true
				Element enable=formula.element(ELEMENT_ENABLE);
				// Boolean.valueOf is true only for the text true, ignoring case; any other text,
				// including empty, disables the formula.
				formulaObject.setEnable(enable==null?true:Boolean.valueOf(enable.getText()));
				//处理name
				Element name=formula.element(ELEMENT_NAME);
				formulaObject.setName(name==null?"":name.getText());
				//处理title
				Element title=formula.element(ELEMENT_TITLE);
				formulaObject.setTitle(title==null?"":title.getText());
				//处理expContent
				Element expContent=formula.element(ELEMENT_EXPCONTENT);
				formulaObject.setExpContent(expContent==null?"":expContent.getText());
				//处理执行模式executeModes
				Element executeModes=formula.element(ELEMENT_EXECUTEMODES);
				List<ExecuteMode> executeModeObjects=new ArrayList<ExecuteMode>();
				List<Element> executeModeList=executeModes==null?new ArrayList<Element>():executeModes.elements(ELEMENT_EXECUTEMODE);
				for(int j=0;j<executeModeList.size();j++){
					Element executeMode=executeModeList.get(j);
					//executeModeText如果为null,返回("null")字符串,因此这里要进行判断
					String executeModeText=executeMode.getText();
					// Blank and null-text modes are skipped; any other text must match an
					// ExecuteMode constant exactly, because valueOf throws
					// IllegalArgumentException otherwise and this constructor does not catch it.
					if(executeModeText!=null&&!"".equals(executeModeText)&&!"null".equalsIgnoreCase(executeModeText)){
						ExecuteMode executeModeObject=ExecuteMode.valueOf(executeMode.getText());
						executeModeObjects.add(executeModeObject);
					}
					
				}
				formulaObject.setExecuteModes(executeModeObjects);
				//处理公式类型formulaType
				Element formulaType=formula.element(ELEMENT_FORMULATYPE);
				try{
					// A missing formulaType element (null dereference) and a name matching no
					// FormulaType constant both land in the catch and default to execute.
					formulaObject.setFormulaType(FormulaType.valueOf(formulaType.getText()));
				}catch(Exception e){
					formulaObject.setFormulaType(FormulaType.execute);
				}
				
				//处理目标属性名称
				Element targetAttriName=formula.element(ELEMENT_TARGETATTRINAME);
				formulaObject.setTargetAttriName(targetAttriName==null?"":targetAttriName.getText());
				//处理检测消息
				Element checkMsg=formula.element(ELEMENT_CHECKMSG);
				formulaObject.setCheckMsg(checkMsg==null?"":checkMsg.getText());
				this.formulas.add(formulaObject);
			}
		} catch (DocumentException e) {
			// Only parse errors are caught here; the stack trace is printed and the constructor
			// returns normally with whatever fields were already set.
			e.printStackTrace();
		}
	}

	public List<Formula> getFormulas() {
		return formulas;
	}

	public List<ScriptFunctionLibrary> getFunctionLibraries() {
		return functionLibraries;
	}
}
