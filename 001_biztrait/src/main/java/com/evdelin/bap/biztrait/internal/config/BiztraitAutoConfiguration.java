/*
 * Registers the Spring beans of the bill business-trait module. Metadata objects (bill data models
 * as KClass, field annotations as KAnnotation, Biztrait definitions and a script function library)
 * are each built by one of the injected MetadataMech instances from a .jmx classpath resource
 * whose path mirrors the bean name. Trait implementations, the dictionary selector adaptor and the
 * import processor are prototype-scoped, so each lookup makes a new object. Controllers, services,
 * the bill workspace and a string-only RedisTemplate are singletons.
 */
package com.evdelin.bap.biztrait.internal.config;

import com.evdelin.amino.metadata.runtime.MetadataMech;
import com.evdelin.bap.biztrait.batchupdate.BapBatchUpdateController;
import com.evdelin.bap.biztrait.batchupdate.BatchUpdateService;
import com.evdelin.bap.biztrait.batchupdate.BatchUpdateServiceImpl;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bap.biztrait.billbasic.impl.BillBasicTraitImpl;
import com.evdelin.bap.biztrait.billbasic.impl.BillVersionDataTraitImpl;
import com.evdelin.bap.biztrait.billbasic.impl.BillWorkSpaceWapper;
import com.evdelin.bap.biztrait.billbasic.web.BapBiztraitController;
import com.evdelin.bap.biztrait.billbasic.web.BapBiztraitInputModel;
import com.evdelin.bap.biztrait.importprocess.BillMainTableImportBusinessProcessor;
import com.evdelin.bap.biztrait.internal.BillCodeTraitImpl;
import com.evdelin.bap.biztrait.internal.BillDictListSelectorAdaptor;
import com.evdelin.bap.biztrait.internal.PrintTraitImpl;
import com.evdelin.bap.biztrait.internal.StoreTraitImpl;
import com.evdelin.bap.biztrait.internal.WorkflowBiztraitExecute;
import com.evdelin.bap.log.internal.service.LogServiceImpl;
import com.evdelin.bap.staff.service.StaffService;
import com.evdelin.bcp.biz.Biztrait;
import com.evdelin.bcp.biz.internal.BiztraitImpl;
import com.evdelin.bcp.commonImport.ImportBusinessProcessor;
import com.evdelin.bcp.script.ScriptFunctionLibrary;
import com.evdelin.bcp.script.internal.ScriptFunctionLibraryImpl;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

@Configuration
public class BiztraitAutoConfiguration {
	/**
	 * Builds every KClass data-model bean below from its resource. It has package-private access,
	 * unlike the private fields around it.
	 */
	@Autowired
	MetadataMech<KClass> kclassMech;
	@Autowired
	private MetadataMech<KAnnotation> annotationMech;
	/**
	 * Builds the Biztrait definition beans. Each call passes BiztraitImpl.class, not
	 * Biztrait.class, as the resource's class argument.
	 */
	@Autowired
	MetadataMech<Biztrait> biztraitMech;
	@Autowired
	private MetadataMech<ScriptFunctionLibrary> libraryMech;
	/**
	 * Used only by redisTemplate() below.
	 */
	@Autowired
	private RedisConnectionFactory redisConnectionFactory;
	
	/**
	 * The bean name mirrors the resource path. For example,
	 * "com.evdelin.bap.biztrait.datamodel.BasicBillRequirement" maps to
	 * "/com/evdelin/bap/biztrait/datamodel/BasicBillRequirement.jmx". The other metadata beans in
	 * this class follow the same pattern.
	 */
	@Bean(name = "com.evdelin.bap.biztrait.datamodel.BasicBillRequirement")
	public KClass basicBillRequirement() {
		// java data model定义基本单据模型。
		KClass basicBillRequirement = kclassMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/datamodel/BasicBillRequirement.jmx", KClass.class));
		return basicBillRequirement;
	}

	@Bean(name = "com.evdelin.bap.biztrait.BasicBillBiztrait")
	public Biztrait basicBillBizTrait() {
		// The path starts with "/", so Spring's ClassPathResource resolves it from the classpath
		// root. BiztraitImpl.class then only chooses the class loader, not the package the path is
		// relative to.
		Biztrait basicBillbizTrait = biztraitMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/BasicBillBiztrait.jmx", BiztraitImpl.class));
		return basicBillbizTrait;
	}

	// 单据基本feature
	@Bean(name = "com.evdelin.bap.biztrait.billbasic.impl.BillBasicTraitImpl")
	@Scope("prototype")
	public BillBasicTraitImpl billBasicTraitImpl() {
		// Prototype scope gives a new BillBasicTraitImpl on every lookup or injection, so no two
		// callers share one instance's fields. The other trait implementations here use the same
		// scope.
		return new BillBasicTraitImpl();
	}

	@Bean(name = "com.evdelin.bap.biztrait.datamodel.SubTableAnnotation")
	public KAnnotation subTableAnnotation() {
		// Returned directly with no local variable. The result is the same as in the KClass
		// methods, which assign to a variable first.
		return annotationMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/datamodel/SubTableAnnotation.jmx", KAnnotation.class));
	}

	/**
	 * 单据保存feature
	 */
	@Bean(name = "com.evdelin.bap.biztrait.datamodel.StoreMainTableRequirement")
	public KClass storeMainTableRequirement() {
		// Main-table and sub-table save requirements are separate KClass beans. Each is loaded
		// from its own resource.
		KClass storeMainTableRequirement = kclassMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/datamodel/StoreMainTableRequirement.jmx",
						KClass.class));
		return storeMainTableRequirement;
	}

	@Bean(name = "com.evdelin.bap.biztrait.datamodel.StoreSubTableRequirement")
	public KClass storeSubTableRequirement() {
		KClass storeSubTableRequirement = kclassMech
				.createStaticBeanByResource(new ClassPathResource(
						"/com/evdelin/bap/biztrait/datamodel/StoreSubTableRequirement.jmx", KClass.class));
		return storeSubTableRequirement;
	}

	@Bean(name = "com.evdelin.bap.biztrait.StoreBiztrait")
	public Biztrait storeBizTrait() {
		Biztrait storeBiztrait = biztraitMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/StoreBiztrait.jmx", BiztraitImpl.class));
		return storeBiztrait;
	}

	@Bean(name = "com.evdelin.bap.biztrait.internal.StoreTraitImpl")
	@Scope("prototype")
	public StoreTraitImpl storeTraitImpl() {
		// Not wired to storeBizTrait() in this method; any link between the two comes from the
		// loaded metadata, not from this class.
		return new StoreTraitImpl();
	}

	/**
	 * 单据编码feature
	 */
	// 单号要求定义
	@Bean(name = "com.evdelin.bap.biztrait.datamodel.BillCodeRequirement")
	public KClass billCodeRequirement() {
		KClass billCodeRequirement = kclassMech
				.createStaticBeanByResource(new ClassPathResource(
						"/com/evdelin/bap/biztrait/datamodel/BillCodeRequirement.jmx", KClass.class));
		return billCodeRequirement;
	}

	@Bean(name = "com.evdelin.bap.biztrait.BillCodeBiztrait")
	public Biztrait billCodeBiztrait() {
		Biztrait billCodeBiztrait = biztraitMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/BillCodeBiztrait.jmx", BiztraitImpl.class));
		return billCodeBiztrait;
	}

	@Bean(name = "com.evdelin.bap.biztrait.internal.BillCodeTraitImpl")
	@Scope("prototype")
	public BillCodeTraitImpl billCodeTraitImpl() {
		// A new BillCodeTraitImpl per lookup, matching the other prototype trait beans.
		return new BillCodeTraitImpl();
	}

	/**
	 * 单据工作流
	 */
	// 工作流
	@Bean(name = "com.evdelin.bap.biztrait.WorkflowBiztrait")
	public Biztrait workflowBiztrait() {
		Biztrait workflowBiztrait = biztraitMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/WorkflowBiztrait.jmx", BiztraitImpl.class));
		return workflowBiztrait;
	}

	@Bean(name = "com.evdelin.bap.biztrait.internal.WorkflowBiztraitExecute")
	@Scope("prototype")
	public WorkflowBiztraitExecute createWorkflowBiztrait() {
		return new WorkflowBiztraitExecute();
	}

	/**
	 * 单据打印功能
	 */
	// 打印要求
	@Bean(name = "com.evdelin.bap.biztrait.datamodel.PrintRequirement")
	public KClass printRequirement() {
		KClass printRequirement = kclassMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/datamodel/PrintRequirement.jmx", KClass.class));
		return printRequirement;
	}

	@Bean(name = "com.evdelin.bap.biztrait.PrintBiztrait")
	public Biztrait printBiztrait() {
		Biztrait printBiztrait = biztraitMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/PrintBiztrait.jmx", BiztraitImpl.class));
		return printBiztrait;
	}

	@Bean(name = "com.evdelin.bap.biztrait.internal.PrintTraitImpl")
	@Scope("prototype")
	public PrintTraitImpl printTraitImpl() {
		return new PrintTraitImpl();
	}

	/**
	 * 单据历史版本追踪和版本状态追踪。
	 */
	// 单据版本数据Java定义
	@Bean(name = "com.evdelin.bap.biztrait.datamodel.BillVersionDataRequirement")
	public KClass billVersionDataRequirement() {
		// Versioning is spread over four beans: this model, the BillVersionDataBiztrait
		// definition, the prototype BillVersionDataTraitImpl and the BillVersionDataAnnotation.
		// BasicVersionData and BasicSubVersionData further down are separate models.
		KClass billVersionDataRequirement = kclassMech.createStaticBeanByResource(new ClassPathResource(
				"/com/evdelin/bap/biztrait/datamodel/BillVersionDataRequirement.jmx", KClass.class));
		return billVersionDataRequirement;
	}

	// 单据版本数据biztrait定义
	@Bean(name = "com.evdelin.bap.biztrait.BillVersionDataBiztrait")
	public Biztrait billVersionDataBiztrait() {
		Biztrait billVersionDataBiztrait = biztraitMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/BillVersionDataBiztrait.jmx", BiztraitImpl.class));
		return billVersionDataBiztrait;
	}

	// 单据版本跟踪功能实现
	@Bean(name = "com.evdelin.bap.biztrait.internal.BillVersionDataTraitImpl")
	@Scope("prototype")
	public BillVersionDataTraitImpl billVersionDataTraitImpl() {
		return new BillVersionDataTraitImpl();
	}

	@Bean(name = "com.evdelin.bap.biztrait.datamodel.BillVersionDataAnnotation")
	public KAnnotation billVersionDataAnnotation() {
		return annotationMech
				.createStaticBeanByResource(new ClassPathResource(
						"/com/evdelin/bap/biztrait/datamodel/BillVersionDataAnnotation.jmx", KAnnotation.class));
	}

	// 单据功能的支持
	@Bean(name = "com.evdelin.bap.biztrait.controller.BcpBiztraitController")
	public BapBiztraitController createBapBiztraitController() {
		return new BapBiztraitController();
	}

	/**
	 * Resolve it by this bean name, not by the class name.
	 */
	@Bean(name = "com.evdelin.bap.biztrait.BcpBiztraitInputModel")
	public BapBiztraitInputModel createBapBiztraitInputModel() {
		return new BapBiztraitInputModel();
	}

	/**
	 * Singleton: every user shares this one BillWorkSpaceWapper, exposed under the BillWorkSpace
	 * interface name. It holds no state: each call goes to the calling thread's workspace.
	 */
	@Bean(name = "com.evdelin.bap.biztrait.billbasic.BillWorkSpace")
	public BillWorkSpace createSingleSessionCacheContext() {
		return new BillWorkSpaceWapper();
	}

	@Bean(name = "com.evdelin.bap.biztrait.BasicBillDictListSelectorAdaptor")
	@Scope("prototype")
	public BillDictListSelectorAdaptor billDictListSelectorAdaptor(String config) {
		return new BillDictListSelectorAdaptor(config);
	}

	// KClass annotation使用的配置
	@Bean(name = "bap.bill.kclass.annotation.DateFormat")
	public KAnnotation createDateFormatAnnotation() {
		// The five annotation beans from here down use a "bap.bill.kclass.annotation" name and
		// path prefix instead of the com.evdelin package path. Name and resource path still mirror
		// each other.
		return annotationMech.createStaticBeanByResource(
				new ClassPathResource("/bap/bill/kclass/annotation/DateFormat.jmx", KAnnotation.class));
	}

	@Bean(name = "bap.bill.kclass.annotation.DistNullAndZero")
	public KAnnotation createDistNullAndZeroAnnotation() {
		return annotationMech.createStaticBeanByResource(
				new ClassPathResource("/bap/bill/kclass/annotation/DistNullAndZero.jmx", KAnnotation.class));
	}

	@Bean(name = "bap.bill.kclass.annotation.Readonly")
	public KAnnotation createReadonlyAnnotation() {
		return annotationMech.createStaticBeanByResource(
				new ClassPathResource("/bap/bill/kclass/annotation/Readonly.jmx", KAnnotation.class));
	}

	@Bean(name = "bap.bill.kclass.annotation.Regular")
	public KAnnotation createRegularAnnotation() {
		return annotationMech.createStaticBeanByResource(
				new ClassPathResource("/bap/bill/kclass/annotation/Regular.jmx", KAnnotation.class));
	}

	@Bean(name = "bap.bill.kclass.annotation.Separator")
	public KAnnotation createSeparatorAnnotation() {
		return annotationMech.createStaticBeanByResource(
				new ClassPathResource("/bap/bill/kclass/annotation/Separator.jmx", KAnnotation.class));
	}

	// 单据脚本的支持，定义library和配置定义
	@Bean(name = "com.evdelin.bap.biztrait.funclibrary.BillFuncLibrary")
	public ScriptFunctionLibrary createLibrary() {
		// The class argument only selects the class loader.
		ScriptFunctionLibrary library = libraryMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/funclibrary/BillFuncLibrary.jmx", ScriptFunctionLibraryImpl.class));
		return library;
	}
	
	// 批量修改控制器
	@Bean(name = "com.evdelin.bap.biztrait.batchupdate.BapBatchUpdateController")
	public BapBatchUpdateController createBapBatchUpdateController() {
		// A singleton, unlike the prototype trait beans. It is created once with no arguments, so
		// any state in it is shared by all callers.
		return new BapBatchUpdateController();
	}
	
	@Bean(name = "com.evdelin.bap.biztrait.batchupdate.BatchUpdateService")
	public BatchUpdateService createBatchUpdateService() {
		// Declared with the BatchUpdateService return type, so injection by that interface type
		// receives this BatchUpdateServiceImpl.
		return new BatchUpdateServiceImpl();
	}
	
	@Bean(name = "com.evdelin.bap.biztrait.datamodel.BasicVersionData")
	public KClass createBasicVersionData() {
		KClass basicVersionData = kclassMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/datamodel/BasicVersionData.jmx", KClass.class));
		return basicVersionData;
	}
	
	@Bean(name = "com.evdelin.bap.biztrait.datamodel.BasicSubVersionData")
	public KClass createBasicSubVersionData() {
		KClass basicSubVersionData = kclassMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/datamodel/BasicSubVersionData.jmx", KClass.class));
		return basicSubVersionData;
	}
	
	@Bean(name = "com.evdelin.bap.biztrait.datamodel.WorkflowRequirent")
	public KClass createWorkflowRequirent() {
		// The bean name and resource file are both spelled "WorkflowRequirent". A lookup with any
		// other spelling finds no bean.
		return kclassMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/biztrait/datamodel/WorkflowRequirent.jmx", KClass.class));
	}
	
	@Bean(name = "com.evdelin.bap.biztrait.importprocess.BillMainTableImportBusinessProcessor")
	@Scope("prototype")
	public ImportBusinessProcessor billMainTableImportBusinessProcessor() {
		// Exposed as ImportBusinessProcessor, so the prototype scope gives each import its own
		// BillMainTableImportBusinessProcessor.
		return new BillMainTableImportBusinessProcessor();
	}
	
	@Bean(name = "com.evdelin.bap.log.datamodel.Log")
	public KClass logKClass() {
		// The log data model and LogServiceImpl belong to the com.evdelin.bap.log packages but are
		// registered by this configuration.
		return kclassMech.createStaticBeanByResource(
				new ClassPathResource("/com/evdelin/bap/log/datamodel/Log.jmx", KClass.class));
	}

	@Bean(name = "com.evdelin.bap.log.internal.service.LogServiceImpl")
	public LogServiceImpl logService() {
		// Declared with the concrete LogServiceImpl type, so injection by either the concrete type
		// or its supertypes finds this singleton.
		return new LogServiceImpl();
	}

	@Bean
	public StaffService staffService() {
		// An anonymous subclass with an empty body, so every method behaves as StaffService itself
		// defines. No bean name is given, so Spring registers it under the method name
		// "staffService".
		return new StaffService() {
		};
	}

	/**
	 * Registered under an explicit name rather than the default "redisTemplate" derived from the
	 * method name. Callers that want this template can select it by that name.
	 */
	@Bean("bap.biztrait.redisTemplate")
	public RedisTemplate<String, String> redisTemplate() {
		// Built by hand instead of injected, so it uses exactly the settings below on the shared
		// connection factory.
		RedisTemplate<String, String> redisTemplate = new RedisTemplate<>();
		redisTemplate.setConnectionFactory(redisConnectionFactory);
		// Without these two lines RedisTemplate falls back to JDK serialization, which would store
		// keys and values as serialized Java bytes. With StringRedisSerializer, a key such as
		// "bill:1" is stored as those plain UTF-8 characters. Hash key and hash value serializers
		// are not set here.
		redisTemplate.setValueSerializer(new StringRedisSerializer());
		redisTemplate.setKeySerializer(new StringRedisSerializer());
		// afterPropertiesSet is not called here. Spring calls it on this InitializingBean once the
		// method returns, and that step fills in the serializers left unset.
		return redisTemplate;
	}
	

}
