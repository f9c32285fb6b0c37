/*
 * Script function that returns the largest comparable value of one column across the rows of a
 * sub-table attribute of the bill in the current workspace. It takes three arguments: a bill name
 * that is ignored, the sub-table attribute name and the column name. It reads the bill object from
 * the workspace key bizDataObject and rejects attributes without the sub-table annotation.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

public class ColMaxFunction implements ScriptFunctionSpi {
	
	private static final KAnnotation subTableAnnotation = Amino.getApplicationMetadataContext()
			.getBean("com.evdelin.bap.biztrait.datamodel.SubTableAnnotation", KAnnotation.class);
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		if(args != null && args.length == 3){
			String billName = (String) args[0];  //ignore
			String mainAttriName = (String)args[1];
			String  subAttriName = (String)args[2];
        	KObject bizData = (KObject)BillWorkSpaceHolder.currentWorkSpace().get("bizDataObject");
        	KClass bizClazz = bizData.getType();
        	
        	if(!bizClazz.getAttribute(mainAttriName).isAnnotationPresent(subTableAnnotation)){
				throw new RuntimeException(mainAttriName+ " 不存在!");
        	}
			// The first row seeds the maximum even when its value is null, and a non-null value
			// then replaces it. Later nulls and non-comparable values are skipped, so rows 3,
			// null, 7 give 7. An empty sub-table returns null.
			Comparable maxValue = null;
			KObject[] subTableBizDataObjects = bizData.get(mainAttriName).toArray();
			if (subTableBizDataObjects != null) {
				for (int j = 0; j < subTableBizDataObjects.length; j++) {
					KObject kobject = subTableBizDataObjects[j];
					Comparable value = null;
					Object subAttriValue= kobject.getObject(subAttriName);
					if(subAttriValue instanceof Comparable){
						value = (Comparable)subAttriValue;
					}
					if(maxValue == null) {
						maxValue = value;
					}else if(value != null && maxValue.compareTo(value) <0){
						maxValue = value;
					}
				}
			}
            return maxValue;
        }
        else{
        	throw new RuntimeException("参数个数不符合要求!");
        }
	}
}
