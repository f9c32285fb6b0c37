// Stand-in for the host platform's own configuration: the tenant runtime, the metadata layer, the
// sign-in context and the persistence layer (a Hibernate SessionFactory over the application's
// DataSource with the annotated entities under com.evdelin and every stored KClass, exposed as
// HibernateOperations, with a HibernateTransactionManager named transactionManager).
package com.evdelin.amino.core.config;

import com.evdelin.amino.core.Amino;
import com.evdelin.amino.metadata.internal.JmxMetadataMech;
import com.evdelin.amino.metadata.runtime.MetadataMech;
import com.evdelin.bcp.authz.internal.PrivilegeServiceImpl;
import com.evdelin.bcp.biz.Biztrait;
import com.evdelin.bcp.commonImport.ImportEngine;
import com.evdelin.bcp.core.context.AminoContextHolder;
import com.evdelin.bcp.dict.internal.DictServiceImpl;
import com.evdelin.bcp.script.ScriptFunctionLibrary;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.KClassImpl;
import com.jiuqi.np.tenant.spring.TenantRuntime;

import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.orm.hibernate5.HibernateTemplate;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

@Configuration
@AutoConfigureAfter(DataSourceAutoConfiguration.class)
@AutoConfigureBefore(DataSourceTransactionManagerAutoConfiguration.class)
public class PlatformConfiguration {

	@Bean
	public TenantRuntime tenantRuntime() {
		return new TenantRuntime();
	}

	@Bean
	public static Amino.ContextHolder aminoContextHolder() {
		return new Amino.ContextHolder();
	}

	@Bean
	public MetadataMech<KClass> kclassMetadataMech() {
		return new JmxMetadataMech<>(KClass.class);
	}

	@Bean
	public MetadataMech<KAnnotation> annotationMetadataMech() {
		return new JmxMetadataMech<>(KAnnotation.class);
	}

	@Bean
	public MetadataMech<Biztrait> biztraitMetadataMech() {
		return new JmxMetadataMech<>(Biztrait.class);
	}

	@Bean(name = "bcp.type.constraint.NotNull")
	public KAnnotation notNullConstraint(MetadataMech<KAnnotation> annotationMech) {
		return annotationMech.createStaticBeanByResource(new ClassPathResource("/bcp/type/constraint/NotNull.jmx"));
	}

	@Bean(name = "bcp.type.constraint.Numeric")
	public KAnnotation numericConstraint(MetadataMech<KAnnotation> annotationMech) {
		return annotationMech.createStaticBeanByResource(new ClassPathResource("/bcp/type/constraint/Numeric.jmx"));
	}

	@Bean(name = "bcp.type.constraint.StringLength")
	public KAnnotation stringLengthConstraint(MetadataMech<KAnnotation> annotationMech) {
		return annotationMech.createStaticBeanByResource(new ClassPathResource("/bcp/type/constraint/StringLength.jmx"));
	}

	@Bean(name = "bcp.type.constraint.StringPattern")
	public KAnnotation stringPatternConstraint(MetadataMech<KAnnotation> annotationMech) {
		return annotationMech.createStaticBeanByResource(new ClassPathResource("/bcp/type/constraint/StringPattern.jmx"));
	}

	@Bean
	public PrivilegeServiceImpl privilegeService() {
		return new PrivilegeServiceImpl();
	}

	@Bean
	public ImportEngine importEngine() {
		return new ImportEngine();
	}

	@Bean
	public DictServiceImpl dictService() {
		return new DictServiceImpl();
	}

	@Bean
	public MetadataMech<ScriptFunctionLibrary> scriptFunctionLibraryMetadataMech() {
		return new JmxMetadataMech<>(ScriptFunctionLibrary.class);
	}

	@Bean
	public AminoContextHolder.Loader aminoContextLoader() {
		return new AminoContextHolder.Loader();
	}

	/** Annotated entities anywhere under com.evdelin and the stored KClasses; the schema follows them. */
	@Bean
	public LocalSessionFactoryBean sessionFactory(DataSource dataSource) {
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setPackagesToScan("com.evdelin");
		List<KClassImpl> storedClasses = Amino.getApplicationMetadataContext().getStoredClasses();
		factory.setMappingLocations(KObjectMapping.mappingOf(storedClasses));
		factory.setEntityInterceptor(new KObjectMapping.Interceptor(storedClasses));
		Properties properties = new Properties();
		properties.setProperty("hibernate.hbm2ddl.auto", "update");
		properties.setProperty("hibernate.dialect", H2Dialect.class.getName());
		factory.setHibernateProperties(properties);
		return factory;
	}

	@Bean
	public HibernateTemplate hibernateTemplate(SessionFactory sessionFactory) {
		return new HibernateTemplate(sessionFactory);
	}

	@Bean
	public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
		return new HibernateTransactionManager(sessionFactory);
	}
}
