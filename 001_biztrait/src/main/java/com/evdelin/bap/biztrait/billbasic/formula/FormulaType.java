package com.evdelin.bap.biztrait.billbasic.formula;

/**
 * 公式类型
 */
public enum FormulaType {
	/**
	 * 校验警示公式
	 */
	checkinfo,
	/**
	 * 错误性校验公式
	 */
	checkerror,
	/**
	 * 计算公式 (计算结果赋值给变量)
	 */
	evaluate,
	/**
	 * 执行公式（对变量设值等）
	 */
	execute
}
