package com.evdelin.bap.biztrait;

import java.util.UUID;

/**
 * Print trait, identified by NATURE. Both methods return the path of the generated PDF file.
 */
public interface PrintTrait {
	
	public static final String NATURE = "printTrait";
	
	/**
	 * 根据传入的参数生成PDF，返回为文件路径。
	 * 
	 * @param expression
	 *            打印表达式
	 * @param configName
	 *            配置名
	 * @return 返回值为打印的路径。
	 */
	public String generatePdfFile(String expression, String configName);

	/**
	 * 根据业务数据id生成打印文件
	 * 
	 * @param bizDataId
	 * @param expression
	 * @param configName
	 * @return 返回值为打印的路径。
	 */
	public String generatePdfFileByBizDataId(UUID bizDataId,
			String expression, String configName);

}
