/*
 * Sorts the configured, enabled formulas into groups by trigger key when it is built, then runs
 * the matching group whenever the bill fires a lifecycle or value-change callback. Value-change
 * formulas are keyed by every attribute name the executor finds in their expression, and all other
 * modes by the enum constant's name. Each callback builds its key and passes it to
 * batchExecuteFormulas, which handles each formula by type: check formulas collect messages into a
 * FormulaResult, evaluate formulas write their value back through the visitor, and execute
 * formulas just run. Check formulas aimed at a sub-table field move the shared visitor's current
 * sub-table item over every row and then put the saved item back.
 */
package com.evdelin.bap.biztrait.billbasic.formula;

import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bap.biztrait.billbasic.BillBasicTraitListener;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitor;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitorListener;
import com.evdelin.bap.biztrait.billbasic.impl.BillBasicTraitConfig;
import com.evdelin.bap.biztrait.exception.ValidateErrorException;
import com.evdelin.bap.biztrait.exception.ValidateWarnException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 单据公式处理器
 */
public class BillFormulaProcessor implements BillDataVisitorListener,
		BillBasicTraitListener {
	/**
	 * 表单数据访问器
	 */
	private BillDataVisitor visitor;
	/**
	 * 表单公式执行器
	 */
	private BillFormulaExecutor billFormulaExecutor;
	/**
	 * 待执行的公式
	 */
	private List<Formula> formulas;
	/**
	 * 需要执行公式的触发条件和对应执行的公式
	 */
	private Map<String, List<Formula>> executeTime_Formulas = new HashMap<>();
	/**
	 * 单据KClass
	 */
	private KClass kclass;

	public BillFormulaProcessor(BillDataVisitor visitor,
			BillBasicTraitConfig config, KClass kclass) {
		this.visitor = visitor;
		this.formulas = config.getFormulas();
		this.kclass = kclass;
		this.billFormulaExecutor = new BillFormulaExecutor(kclass, config,
				visitor);
		// init asks billFormulaExecutor for attribute names, so it must run after the executor is
		// created.
		init();
	}

	/**
	 * 按照执行时机对公式进行分组
	 */
	private void init() {
		// With no formulas the map stays empty, every trigger finds no group, and beforeSave then
		// passes with an empty result.
		if (formulas == null) {
			return;
		}
		List<Formula> temp_formulas = null;
		for (Formula formula : formulas) {
			// A disabled formula is never put in any group, so no callback can run it.
			if (!formula.isEnable()) {
				continue;
			}
			for (ExecuteMode executeMode : formula.getExecuteModes()) {
				if (ExecuteMode.mainValueChange == executeMode
						|| ExecuteMode.subValueChange == executeMode) {
					/*
					 * 数值改变条件的具体值在公式表达式中
					 */
					List<String> attriNames = billFormulaExecutor
							.getAttriName(formula.getExpContent());
					for (String attriName : attriNames) {
						// The key is whatever getAttriName returns, but the callbacks look up keys
						// such as "Order.amount" or "Order.items.qty" (bill simple name first), so
						// a formula only fires if the names come back in that same form.
						temp_formulas = executeTime_Formulas.get(attriName);
						if (temp_formulas == null) {
							temp_formulas = new ArrayList<Formula>();
							executeTime_Formulas.put(attriName, temp_formulas);
						}
						// A formula listing both value-change modes is kept once per attribute.
						if (!temp_formulas.contains(formula))
							temp_formulas.add(formula);
					}
				} else {
					/*
					 * 其它条件用执行时机的枚举值命名
					 */
					temp_formulas = executeTime_Formulas.get(executeMode.name());
					if (temp_formulas == null) {
						temp_formulas = new ArrayList<Formula>();
						executeTime_Formulas.put(executeMode.name(),
								temp_formulas);
					}
					// There is no duplicate check here, so a formula that lists the same mode
					// twice is added twice and runs twice per trigger.
					temp_formulas.add(formula);
				}
			}
		}
	}

	/**
	 * The key is the bill bean's simple name plus the attribute, e.g. bill Order and attribute
	 * amount give "Order.amount".
	 */
	@Override
	public void attriChanged(String mAttriName, KObject oldValue,
			KObject newValue) {
		//按照属性触发，以数据属性名作为开头
		batchExecuteFormulas(BiztraitUtil.getExtendableBean(kclass)
				.getSimpleName() + "." + mAttriName);
	}

	@Override
	public void afterAdd() {
		batchExecuteFormulas(ExecuteMode.add.name());
	}

	@Override
	public void afterLoad(UUID bizDataId) {
		batchExecuteFormulas(ExecuteMode.load.name());
	}

	/**
	 * The key has three parts, e.g. "Order.items.qty"; the row id and the old and new values play
	 * no part in choosing formulas.
	 */
	@Override
	public void subAttriChanged(String mAttriName, String subAttriName,
			UUID subDataId, KObject oldValue, KObject newValue) {
		//按照明细属性触发，以数据属性名作为开头
		batchExecuteFormulas(BiztraitUtil.getExtendableBean(kclass)
				.getSimpleName() + "." + mAttriName + "." + subAttriName);
	}

	@Override
	public boolean beforeSave() {
		// Errors are checked first, so when both kinds exist only ValidateErrorException is
		// thrown; warnings also stop the save by throwing, and true is returned only when both
		// lists are empty.
		FormulaResult formulaResult = batchExecuteFormulas(ExecuteMode.beforesave
				.name());
		if (formulaResult.getCheckErrorInfo().size() > 0) {
			throw new ValidateErrorException(formulaResult.getCheckErrorInfo());
		}
		if (formulaResult.getCheckWarnInfo().size() > 0) {
			throw new ValidateWarnException(formulaResult.getCheckWarnInfo());
		}
		return true;
	}

	@Override
	public void afterSave() {
		batchExecuteFormulas(ExecuteMode.aftersave.name());
	}

	@Override
	public boolean beforeAudit() {
		// Returns true whatever the check formulas report; only an exception thrown by a formula
		// stops the audit.
		batchExecuteFormulas(ExecuteMode.beforeAudit.name());
		return true;
	}

	@Override
	public void afterAudit() {
		batchExecuteFormulas(ExecuteMode.afterAudit.name());
	}

	/**
	 * 批量执行公式
	 * 
	 * @param executeMode
	 *            执行条件
	 * @return 执行结果
	 */
	private FormulaResult batchExecuteFormulas(String executeMode) {
		// Each trigger gets a new result, so messages never carry over between triggers; formulas
		// run in the order their group was built, which follows the config list.
		FormulaResult formulaResult = new FormulaResult();
		List<Formula> needFormulas = executeTime_Formulas.get(executeMode);
		if (needFormulas != null) {
			for (Formula formula : needFormulas) {
				switch (formula.getFormulaType()) {
				case checkinfo:
					invokeCheckWarnFormula(formula).forEach(
							item -> formulaResult.addCheckWarnInfo(item));
					break;
				case checkerror:
					invokeCheckErrorFormula(formula).forEach(
							item -> formulaResult.addCheckErrorInfo(item));
					break;
				case evaluate:
					invokeEvaluateFormula(formula);
					break;
				case execute:
					invokeExecuteFormula(formula);
					break;
				default:
					throw new RuntimeException("无法识别的公式类型！");
				}
			}
		}
		return formulaResult;
	}

	/**
	 * A target such as "items.qty" is split into the sub-table attribute and the row field; the
	 * two-part test decides between checking per row and checking once.
	 */
	private List<CheckMsgItem> invokeCheckErrorFormula(Formula formula) {
		String[] attriNames = formula.getTargetAttriName().split("\\.");
		List<CheckMsgItem> checkMsgItems = new ArrayList<>();
		// The expression runs once per sub-table row; with three rows where only the second gives
		// false, one item carrying that second row's id is returned.
		if (isSubTableAttribute(formula.getTargetAttriName())) {//明细子表
			Object object = null;
			//获取当前明细子表current项ID
			UUID curItemID = visitor.getCurrentSubTableItemId();
			//获取明细子表值
			KObject subTableData = (KObject) visitor
					.getAttriValue(attriNames[0]);
			Iterator<KObject> it = subTableData.iterator();
			while (it.hasNext()) {
				KObject data = it.next();
				// The row's "id" value becomes the current item, which is how the executor knows
				// which row the expression reads.
				visitor.setCurrentSubTableItemId(data.getUuid("id"));
				//执行公式获得结果
				object = billFormulaExecutor.execFormula(formula
						.getExpContent());
				// Only a Boolean result is accepted: false records a message, true records
				// nothing, and anything else, null included, throws.
				if (object instanceof Boolean) {
					if (!(Boolean) object) {
						checkMsgItems.add(new CheckMsgItem(attriNames[0],
								visitor.getCurrentSubTableItemId(),
								attriNames[1], formula.getCheckMsg()));
					}
				} else {
					throw new RuntimeException("错误的公式类型！");
				}
			}
			//恢复当前项ID
			visitor.setCurrentSubTableItemId(curItemID);
			return checkMsgItems;
		} else {//非明细子表
			// Targets without exactly two parts land here; for "a.b.c" the message is filed under
			// "a".
			Object object = billFormulaExecutor.execFormula(formula
					.getExpContent());
			if (object instanceof Boolean) {
				if (!(Boolean) object) {
					checkMsgItems.add(new CheckMsgItem(attriNames[0], formula
							.getCheckMsg()));
				}
			} else {
				throw new RuntimeException("错误的公式类型！");
			}
			return checkMsgItems;
		}
	}

	/**
	 * 判断属性名是否是明细子表属性，即名称是否由“.”分为两段
	 */
	private boolean isSubTableAttribute(String attriName) {
		// Exactly two segments are required: "items.qty" gives true, while "amount" (one segment)
		// and "a.b.c" (three) give false; split drops trailing empties, so "items." has one
		// segment.
		if (attriName.split("\\.").length == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Works like the error check, but each row also sets the visitor's current main attribute
	 * name, which stays at the sub-table name after the loop; only the item id is restored.
	 */
	private List<CheckMsgItem> invokeCheckWarnFormula(Formula formula) {
		String[] attriNames = formula.getTargetAttriName().split("\\.");
		List<CheckMsgItem> checkMsgItems = new ArrayList<>();
		if (isSubTableAttribute(formula.getTargetAttriName())) {
			Object object = null;
			UUID itemId = visitor.getCurrentSubTableItemId();
			KObject subTableData = (KObject) visitor
					.getAttriValue(attriNames[0]);
			Iterator<KObject> it = subTableData.iterator();
			while (it.hasNext()) {
				KObject data = it.next();
				visitor.setCurrentSubTableItemId(data.getUuid("id"));
				visitor.setCurrentMainAttriName(attriNames[0]);
				object = billFormulaExecutor.execFormula(formula
						.getExpContent());
				if (object instanceof Boolean) {
					if (!(Boolean) object) {
						checkMsgItems.add(new CheckMsgItem(attriNames[0],
								visitor.getCurrentSubTableItemId(),
								attriNames[1], formula.getCheckMsg()));
					}
				} else {
					throw new RuntimeException("错误的公式类型！");
				}
			}
			visitor.setCurrentSubTableItemId(itemId);
			return checkMsgItems;
		} else {
			Object object = billFormulaExecutor.execFormula(formula
					.getExpContent());
			if (object instanceof Boolean) {
				if (!(Boolean) object) {
					checkMsgItems.add(new CheckMsgItem(attriNames[0], formula
							.getCheckMsg()));
				}
			} else {
				throw new RuntimeException("错误的公式类型！");
			}
			return checkMsgItems;
		}
	}

	/**
	 * The expression runs once, before the target is looked at; for a sub-table target only the
	 * visitor's current row gets the value, not every row.
	 */
	private void invokeEvaluateFormula(Formula formula) {
		Object object = billFormulaExecutor.execFormula(formula
				.getExpContent());
		if(isSubTableAttribute(formula.getTargetAttriName())){
			String[] attriNames = formula.getTargetAttriName().split("\\.");
			visitor.setSubTableAttriValue(attriNames[0], attriNames[1], object, visitor.getCurrentSubTableItemId());
		}else{
			visitor.setAttriValue(formula.getTargetAttriName(), object);
		}

	}

	/**
	 * The returned value is dropped; only the expression's side effects count.
	 */
	private void invokeExecuteFormula(Formula formula) {
		billFormulaExecutor.execFormula(formula.getExpContent());
	}

}
