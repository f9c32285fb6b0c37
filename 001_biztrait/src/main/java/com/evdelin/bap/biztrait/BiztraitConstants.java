package com.evdelin.bap.biztrait;

/**
 * <p>
 * 业务特征使用常量。
 * </p>
 * 
 * 
 */
public class BiztraitConstants {

	/**
	 * 系统属性：Redis ， HttpSession ， TempSession。
	 */
	public static final String BAP_BILL_CACHE_DATA_POSITION = "bap.bill.cache.data.position";

	/**
	 * 单据操作控制器接口。
	 */
	public static final String BIZTRAIT_CONTROLLER = "com.evdelin.bap.biztrait.controller.BcpBiztraitController";

	/**
	 * 业务特征输入参数模型。
	 */
	public static final String BIZTRAIT_INPUTMODEL = "com.evdelin.bap.biztrait.BcpBiztraitInputModel";

	/**
	 * 业务特征主子表关联数据模型。
	 */
	public static final String BIZTRAIT_BILLWORKSPACE = "com.evdelin.bap.biztrait.billbasic.BillWorkSpace";

	/**
	 * 业务特征执行模型。
	 */
	public static final String BIZTRAIT_WORKFLOW = "com.evdelin.bap.biztrait.internal.WorkflowBiztraitExecute";

	/**
	 * 基础单据元数据定义。
	 */
	public static final String BIZTRAIT_BASICBILLREQUIREMENT = "com.evdelin.bap.biztrait.datamodel.BasicBillRequirement";

	/**
	 * 子表元数据注解。
	 */
	public static final String BIZTRAIT_SUBTABLEANNOTATION = "com.evdelin.bap.biztrait.datamodel.SubTableAnnotation";

	/**
	 * 业务数据存储数据表元数据主表定义。
	 */
	public static final String BIZTRAIT_STOREMAINTABLEREQUIREMENT = "com.evdelin.bap.biztrait.datamodel.StoreMainTableRequirement";

	/**
	 * 业务数据存储数据表元数据子表定义。
	 */
	public static final String BIZTRAIT_STORESUBTABLEREQUIREMENT = "com.evdelin.bap.biztrait.datamodel.StoreSubTableRequirement";

	/**
	 * 业务数据单据编码特征元数据定义。
	 */
	public static final String BIZTRAIT_BILLCODEREQUIREMENT = "com.evdelin.bap.biztrait.datamodel.BillCodeRequirement";

	/**
	 * 业务数据打印特征单据表达式元数据定义。
	 */
	public static final String BIZTRAIT_PRINTREQUIREMENT = "com.evdelin.bap.biztrait.datamodel.PrintRequirement";

	/**
	 * 业务数据工作流特征工作流定义元数据定义。
	 */
	public static final String BIZTRAIT_WORKFLOWREQUIRENT = "com.evdelin.bap.biztrait.datamodel.WorkflowRequirent";

	/**
	 * 基础单据操作业务特征。
	 */
	public static final String BIZTRAIT_BASICBILLBIZTRAIT = "com.evdelin.bap.biztrait.BasicBillBiztrait";

	/**
	 * 数据存储数据表业务特征。
	 */
	public static final String BIZTRAIT_STOREBIZTRAIT = "com.evdelin.bap.biztrait.StoreBiztrait";

	/**
	 * 单据编码业务特征。
	 */
	public static final String BIZTRAIT_BILLCODEBIZTRAIT = "com.evdelin.bap.biztrait.BillCodeBiztrait";

	/**
	 * 业务数据打印特征。
	 */
	public static final String BIZTRAIT_PRINTBIZTRAIT = "com.evdelin.bap.biztrait.PrintBiztrait";

	/**
	 * 工作流业务特征。
	 */
	public static final String BIZTRAIT_WORKFLOWBIZTRAIT = "com.evdelin.bap.biztrait.WorkflowBiztrait";

	/**
	 * 普通档案业务特征元数据定义。
	 */
	public static final String BIZTRAIT_BILLVERSIONDATAREQUIREMENT = "com.evdelin.bap.biztrait.datamodel.BillVersionDataRequirement";

	/**
	 * 普通档案业务特征模型。
	 */
	public static final String BIZTRAIT_BILLVERSIONDATABIZTRAIT = "com.evdelin.bap.biztrait.BillVersionDataBiztrait";

	/**
	 * 普通档案业务特征实现。
	 */
	public static final String BIZTRAIT_BILLVERSIONDATAIMPLEMENT = "com.evdelin.bap.biztrait.internal.BillVersionDataTraitImpl";

	/**
	 * 普通档案业务特征注解。
	 */
	public static final String BIZTRAIT_BILLVERSIONDATAANNOTATION = "com.evdelin.bap.biztrait.datamodel.BillVersionDataAnnotation";

	/**
	 * 元数据属性：日期格式化。
	 */
	public static final String BIZTRAIT_ANNOTATION_DATEFORMAT = "bap.bill.kclass.annotation.DateFormat";

	/**
	 * 元数据属性：空值与0值判断。
	 */
	public static final String BIZTRAIT_ANNOTATION_DISTNULLANDZERO = "bap.bill.kclass.annotation.DistNullAndZero";

	/**
	 * 元数据属性：是否可修改。
	 */
	public static final String BIZTRAIT_ANNOTATION_READONLY = "bap.bill.kclass.annotation.Readonly";

	/**
	 * 元数据属性：合法性校验。
	 */
	public static final String BIZTRAIT_ANNOTATION_REGULAR = "bap.bill.kclass.annotation.Regular";

	/**
	 * 元数据属性：分组标签。
	 */
	public static final String BIZTRAIT_ANNOTATION_SEPARATOR = "bap.bill.kclass.annotation.Separator";

	/**
	 * 元数据属性标志：数据库ID。
	 */
	public static final String COLUMN_ID = "id";

	/**
	 * 元数据属性标志：数据版本号。
	 */
	public static final String COLUMN_VERSION = "version";

	/**
	 * 数据库主表字段：创建时间。
	 */
	public static final String COLUMN_MAIN_CREATETIME = "createTime";

	/**
	 * 数据库主表字段：创建人。
	 */
	public static final String COLUMN_MAIN_CREATOR = "creator";

	/**
	 * 数据库主表字段：最后修改时间。
	 */
	public static final String COLUMN_MAIN_MODIFYTIME = "modifyTime";

	/**
	 * 数据库主表字段：最后修改人。
	 */
	public static final String COLUMN_MAIN_MODIFIER = "modifier";

	/**
	 * 数据库主表字段：单据编码。
	 */
	public static final String COLUMN_MAIN_BILLCODE = "billCode";

	/**
	 * 数据库主表字段：数据所属组织。
	 */
	public static final String COLUMN_MAIN_ORG = "org";
	
	/**
	 * 数据库子表字段：主表外键。
	 */
	public static final String COLUMN_SUB_MASTER = "master";

	/**
	 * 数据库子表字段：所属主表单据、子表字段排序标志。
	 */
	public static final String COLUMN_SUB_ORDINAL = "ordinal";

	/**
	 * 成员函数：加入缓存。
	 */
	public static final String PROPERTY_NAME_ADDTOCACHE = "addToCache";

	/**
	 * 成员函数：加载缓存数据。
	 */
	public static final String PROPERTY_NAME_LOADTOCACHE = "loadToCache";

	/**
	 * 修改主表字段值。
	 */
	public static final String PROPERTY_NAME_UPDATEMAINTABLEATTRIBUTEVALUE = "updateMainTableAttributeValue";

	/**
	 * 向子表加入记录值。
	 */
	public static final String PROPERTY_NAME_INSERTITEMTOSUBTABLE = "insertItemToSubTable";

	/**
	 * 从子表中删除记录值。
	 */
	public static final String PROPERTY_NAME_DELETEITEMFROMSUBTABLE = "deleteItemFromSubTable";

	/**
	 * 修改子表记录值的字段值。
	 */
	public static final String PROPERTY_NAME_UPDATESUBTABLEATTRIBUTEVALUE = "updateSubTableAttributeValue";

	/**
	 * 保存数据操作。
	 */
	public static final String PROPERTY_NAME_SAVEOPERATION = "saveOperation";

	/**
	 * 删除数据操作。
	 */
	public static final String PROPERTY_NAME_DELETEOPERATION = "deleteOperation";

	/**
	 * Session内容的key：bizDataObject。
	 */
	public static final String SESSION_KEY_BIZDATAOBJECT = "bizDataObject";

	/**
	 * Session内容的key： changeInfoRecord。
	 */
	public static final String SESSION_KEY_CHANGEINFORECORD = "changeInfoRecord";

	/**
	 * Session内容的key： sessionPropertyChangeSupport。
	 */
	public static final String SESSION_KEY_SESSIONPROPERTYCHANGESUPPORT = "sessionPropertyChangeSupport";

	/**
	 * 元数据，单据状态字段名。
	 */
	public static final String COLUMN_BILLSTATE = "billState";

	/**
	 * 草稿状态。
	 */
	public static final String BILLSTATE_DRAFT = "draft";

	/**
	 * 已保存状态。
	 */
	public static final String BILLSTATE_SAVE = "save";

	/**
	 * 审核通过状态。
	 */
	public static final String BILLSTATE_AUDIT = "audit";

	/**
	 * 表达式。
	 */
	public static final String PRINT_EXPRESSION = "expression";

	/**
	 * 文件名。
	 */
	public static final String PRINT_FILENAME = "FileName";

	/**
	 * 表名。
	 */
	public static final String PRINT_TableNAME = "TableName";

	/**
	 * 图片后缀。
	 */
	public static final String PRINT_IMAGE_SUFFIX = "suffix";

	/**
	 * 图片分割。
	 */
	public static final String PRINT_IMAGE_SPLIT = ":";

	/**
	 * Pdf结尾。
	 */
	public static final String PRINT_PDFFILE_SUFFIX = ".pdf";

	/**
	 * 模板文件地址。
	 */
	public static final String PRINT_TEMPLATE_PATH = "template";

	/**
	 * 批量更新控制器。
	 */
	public static final String BIZTYPE_BATCHUPDATE_CONTROLLER = "com.evdelin.bap.biztrait.batchupdate.BapBatchUpdateController";

	/**
	 * 普通档案KClass命名后缀。
	 */
	public static final String BILLVERSIONDATA_SUFFIX_VD = "Vd";

	/**
	 * 普通档案起源字段
	 */
	public static final String BILLVERSIONDATA_COLUMN_ORIGINID = "originId";

	/**
	 * 普通档案，基础档案类元数据。
	 */
	public static final String BILLVERSIONDATA_BASICVERSIONDATA = "com.evdelin.bap.biztrait.datamodel.BasicVersionData";

	/**
	 * 普通档案，具有子表的档案。
	 */
	public static final String BILLVERSIONDATA_BASICSUBVERSIONDATA = "com.evdelin.bap.biztrait.datamodel.BasicSubVersionData";

}
