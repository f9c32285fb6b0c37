/*
 * Evaluates formula expressions against one bill and finds which of the bill's fields a formula
 * reads. The constructor builds a script executor whose context binds a BillDataScriptContext
 * under the class's simple name, together with the config's function libraries. Formulas therefore
 * address data as ClassName.field or ClassName.subTable.field. getAttriName parses the expression
 * with Rhino and filters the dotted property paths it finds against the KClass.
 */
package com.evdelin.bap.biztrait.billbasic.formula;

import com.evdelin.bap.biztrait.billbasic.BillDataVisitor;
import com.evdelin.bap.biztrait.billbasic.impl.BillBasicTraitConfig;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.ScriptExecutor;
import com.evdelin.bcp.script.ScriptExecutorFactory;
import com.evdelin.bcp.type.KClass;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.NodeVisitor;
import org.mozilla.javascript.ast.PropertyGet;

@SuppressWarnings("rawtypes")
public class BillFormulaExecutor {
	private ScriptExecutor scriptExecutor;
	private KClass kClass;
	private BillDataVisitor billDataVisitor;
	private BillBasicTraitConfig config;

	public BillFormulaExecutor(KClass kClass,  BillBasicTraitConfig config, BillDataVisitor billDataVisitor) {
		this.kClass = kClass;
		this.billDataVisitor = billDataVisitor;
		this.config = config;
		initScriptExecutor();
	}

	private void initScriptExecutor() {
		ScriptContext scriptContext = ScriptExecutorFactory.createSimpleScriptContext();
		BillDataScriptContext billDataScriptContext = new BillDataScriptContext(kClass,billDataVisitor);
		// Because the binding uses getSimpleName, a formula for a class named Order reads
		// Order.amount through BillDataScriptContext.get.
		scriptContext.set(kClass.getSimpleName(), billDataScriptContext);
		scriptExecutor = ScriptExecutorFactory.createScriptExecutor(scriptContext,config.getFunctionLibraries());
	}

	public Object execFormula(String exp) {
		return scriptExecutor.eval(exp);
	}

	/**
	 * 传入公式表达式，返回公式中属于当前KClass的属性名集合
	 */
	public List<String> getAttriName(String exp) {
		Parser parser = new Parser();
		List<String> result = new ArrayList<String>();
		AstRoot astRoot = parser.parse(exp, null, 0);
		AttributeVisitor attributeVisitor = new AttributeVisitor();
		astRoot.visitAll(attributeVisitor);
		List<String[]> attriNames = attributeVisitor.getAttriNames();
		// Example: for Order.items.price, Rhino nests PropertyGet(PropertyGet(Order, items),
		// price) and the visitor sees both. The result can then hold both "Order.items.price" and
		// "Order.items", and a repeated reference gives repeated entries.
		attriNames.forEach(attriName -> {
			if (isKClassAttribute(kClass, attriName)) {
				result.add(arrayToString(attriName, "."));//形如 “类名.主表字段” 或 “类名.子表属性.子表字段”
			}
		});		
		return result;
	}

	private String arrayToString(Object[] obj, String separator) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(obj[0]);
		for (int i = 1; i < obj.length; i++) {
			stringBuffer.append(separator + obj[i]);
		}
		return stringBuffer.toString();
	}

	private boolean isKClassAttribute(KClass kclass, String[] attriName) {
		// Two segments means the class name plus a main attribute. Three segments means the class
		// name, an array attribute and a field of its component type. Anything else, such as
		// Math.max, is dropped.
		if (attriName.length == 2 && kclass.getSimpleName().equals(attriName[0]) && kclass.hasAttribute(attriName[1])) {
			return true;
		} else if (attriName.length == 3 && kclass.getSimpleName().equals(attriName[0])
				&& kclass.hasAttribute(attriName[1]) && kclass.getAttribute(attriName[1]).getType().isArray()
				&& kclass.getAttribute(attriName[1]).getType().getComponentType().get()
						.hasAttribute(attriName[2])) {
			return true;
		}
		return false;
	}

	private class AttributeVisitor implements NodeVisitor {
		private List<String[]> attriNames = new ArrayList<String[]>();

		@Override
		public boolean visit(AstNode node) {
			if (node instanceof PropertyGet) {
				// The source text of the whole property access is split on dots. visit returns
				// true so that children, including inner PropertyGets, are visited too.
				attriNames.add(((PropertyGet) node).toSource().split("\\."));
			}
			return true;
		}

		public List<String[]> getAttriNames() {
			return attriNames;
		}

	}

	/**
	 * Puts the context in front of the bill binding set in initScriptExecutor: its names win, and
	 * the bill stays visible behind it.
	 */
	public void setScriptContext(ScriptContext context) {
		scriptExecutor.setScriptContext(context);
	}
}
