package com.evdelin.bap.biztrait;

import java.util.UUID;

/**
 * Print trait, identified by NATURE. Both methods return the URL-encoded name of the generated PDF
 * file, without directory or extension.
 */
public interface PrintTrait {
	
	public static final String NATURE = "printTrait";
	
	/**
	 * 根据传入的参数生成PDF，返回为文件名。
	 * 
	 * @param templateName
	 *            打印模板名
	 * @param outParams
	 *            外部参数（JSON）
	 * @return 返回值为打印文件名。
	 */
	public String generatePdfFile(String templateName, String outParams);

	/**
	 * 根据业务数据id生成打印文件
	 * 
	 * @param bizDataId
	 * @param templateName
	 * @param outParams
	 * @return 返回值为打印文件名。
	 */
	public String generatePdfFileByBizDataId(UUID bizDataId,
			String templateName, String outParams);

}
