package com.evdelin.bap.biztrait;

import com.evdelin.bap.biztrait.internal.BillCodeConfig;
import com.evdelin.bcp.type.KObject;

/**
 * <p>
 * 单据编码。
 * </p>
 *
 */
public interface BillCodeTrait {

    /**
     * 当前业务单据数据对象的单据编码定义。
     *
     * @return 单据编码元数据。
     */
    public BillCodeConfig getBillCodeConfig();

	/**
	 * 根据单据数据生成单据编码
	 * 
	 * @param bizData
	 * @return 单据编码
	 */
	public String generateBillCode(KObject bizData);

}
