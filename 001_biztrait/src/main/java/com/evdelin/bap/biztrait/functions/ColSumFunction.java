/*
 * Script function that sums one column over every row of a sub-table attribute of the workspace's
 * bill object. It applies the same three-argument check and sub-table annotation check as the
 * other column functions. It then finds the column's declared type through
 * BiztraitUtil.getSubExtendableBean and accumulates as Double for float columns or BigDecimal for
 * fixnum columns.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;
import com.evdelin.bcp.type.FixnumType;
import com.evdelin.bcp.type.FloatType;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.math.BigDecimal;

public class ColSumFunction implements ScriptFunctionSpi {
	
	private static final KAnnotation subTableAnnotation = Amino.getApplicationMetadataContext()
			.getBean("com.evdelin.bap.biztrait.datamodel.SubTableAnnotation", KAnnotation.class);
	
	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		if(args != null && args.length == 3){
			String billName = (String) args[0];		//ignore
			String mainAttriName = (String)args[1];
			String  subAttriName = (String)args[2];
        	KObject bizData = (KObject)BillWorkSpaceHolder.currentWorkSpace().get("bizDataObject");
        	KClass bizClazz = bizData.getType();
        	
        	if(!bizClazz.getAttribute(mainAttriName).isAnnotationPresent(subTableAnnotation)){
				throw new RuntimeException(mainAttriName+ " 不存在!");
        	}
        	
        	Integer bodyPageCount = null;
        	Integer printPageIndex = null;
        	if(BillWorkSpaceHolder.currentWorkSpace().get("bodyPageCount")!=null){
        		bodyPageCount = (Integer) BillWorkSpaceHolder.currentWorkSpace().get("bodyPageCount");
        	}
        	if(BillWorkSpaceHolder.currentWorkSpace().get("printPageIndex")!=null){
        		printPageIndex = (Integer) BillWorkSpaceHolder.currentWorkSpace().get("printPageIndex");
        	}
			// The starting value fixes the accumulator type: 0.00 for FloatType and
			// BigDecimal.ZERO for FixnumType. For any other column type it stays null, no row is
			// added and null is returned. An empty sub-table returns the zero of its type.
			Object sumValue = null;
			KClass subAttriType = BiztraitUtil.getSubExtendableBean(bizClazz,mainAttriName).getAttribute(subAttriName).getType();
			if(subAttriType instanceof FloatType){
				sumValue = 0.00;
			}else if(subAttriType instanceof FixnumType){
				sumValue = BigDecimal.ZERO;
			}
			KObject[] subTableBizDataObjects = bizData.get(mainAttriName).toArray();
			if (subTableBizDataObjects != null) {
				for (int j = 0; j < subTableBizDataObjects.length; j++) {
					KObject kobject = subTableBizDataObjects[j];
					// Each row is added in the type chosen above, so the casts of sumValue always
					// match its actual class. For example, rows 1.5 and 2.25 in a float column
					// give 3.75.
					if(subAttriType instanceof FloatType){
						Double value = kobject.getDouble(subAttriName);
						sumValue = (Double)sumValue + value;
					}else if(subAttriType instanceof FixnumType){
						BigDecimal value = kobject.getBigDecimal(subAttriName);
						sumValue = ((BigDecimal)sumValue).add(value);
					}
				}
			}
            return sumValue;
        }
        else{
        	throw new RuntimeException("参数个数不符合要求!");
        }
	}
}
