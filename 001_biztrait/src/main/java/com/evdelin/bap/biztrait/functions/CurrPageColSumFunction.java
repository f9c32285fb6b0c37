/*
 * Script function that sums a float column over only the sub-table rows printed on the current
 * page. Besides the bill object, it reads the page size (bodyPageCount) and the zero-based page
 * index (printPageIndex) from the current workspace. Both must be set as Integer, since they are
 * unboxed to int. It also checks that the attribute carries the sub-table annotation.
 */
package com.evdelin.bap.biztrait.functions;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

public class CurrPageColSumFunction implements ScriptFunctionSpi {
	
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
        	
        	int pageSize = (Integer) BillWorkSpaceHolder.currentWorkSpace().get("bodyPageCount");
        	int pageIndex = (Integer) BillWorkSpaceHolder.currentWorkSpace().get("printPageIndex");

			Float sumValue = 0.0f;
			KObject[] subTableBizDataObjects = bizData.get(mainAttriName).toArray();
			
			if (subTableBizDataObjects != null) {
				int dataSize = subTableBizDataObjects.length;
				// The page covers rows from pageIndex*pageSize up to but not including
				// (pageIndex+1)*pageSize, capped at the row count. With page size 10, index 2 and
				// 25 rows, it sums rows 20 to 24; a page past the data sums to 0.
				int beginIndex = pageIndex*pageSize;  //注意，这里是打印进度
				int endIndex = (pageIndex + 1)*pageSize;
				for (int i = beginIndex; i < endIndex && i < dataSize; i++) {
					KObject kobject = subTableBizDataObjects[i];
					Float value = kobject.getFloat(subAttriName);
					sumValue = sumValue + value;
				}
			}
            return sumValue;
        }
        else{
        	throw new RuntimeException("参数个数不符合要求!");
        }
	}
}
