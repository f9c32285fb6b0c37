// Stand-in for the host platform's business type, read from .jmx metadata:
//   <biztype type="bill class">
//     <trait name="biztrait bean"><![CDATA[config text]]></trait>     (first listed wins a method name)
//     <authority method="name" privilege="privilege bean"/>
//     <import name="name" path="classpath path"/>
//   </biztype>
// On first use it gets a fresh prototype instance of each trait's implementation, calls
// initBiztrait while ContextHolder holds it, fills the @BiztraitParent fields from the sibling
// instances, then calls completeBiztrait on each.
package com.evdelin.bcp.biz.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.internal.bean.MetadataImportResourceImpl;
import com.evdelin.bcp.biz.BiztraitExecuteSupport;
import com.evdelin.bcp.biz.BiztraitMethod;
import com.evdelin.bcp.biz.BiztraitParent;
import com.evdelin.bcp.biz.Biztype;
import com.evdelin.bcp.biz.ContextHolder;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.Jmx;
import com.evdelin.bcp.type.internal.Types;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.w3c.dom.Element;

public class BiztypeImpl implements Biztype, CompletingMetadataBean, CompletingMetadataBean.CompleteContext {

	private final String typeName;
	private final Map<String, String> traitConfigs = new LinkedHashMap<>();
	private final Map<String, String> authorities = new LinkedHashMap<>();
	private final List<MetadataImportResourceImpl> importResources = new ArrayList<>();
	private Map<String, Dispatch> methods;

	public BiztypeImpl(String name, Element element) {
		this.typeName = element.getAttribute("type");
		for (Element trait : Jmx.children(element, "trait")) {
			String config = trait.getTextContent().trim();
			traitConfigs.put(trait.getAttribute("name"), config.isEmpty() ? "null" : config);
		}
		for (Element authority : Jmx.children(element, "authority")) {
			authorities.put(authority.getAttribute("method"), authority.getAttribute("privilege"));
		}
		for (Element resource : Jmx.children(element, "import")) {
			importResources.add(new MetadataImportResourceImpl(resource.getAttribute("name"), resource.getAttribute("path")));
		}
	}

	@Override
	public KClass getType() {
		return Types.resolve(typeName);
	}

	@Override
	public BiztraitMethod getBiztraitMethod(String methodName) {
		return methods().get(methodName);
	}

	@Override
	public String getAuthorityItemByMethodName(String methodName) {
		return authorities.get(methodName);
	}

	@Override
	public Object invoke(String methodName, Object[] params) {
		Dispatch dispatch = methods().get(methodName);
		if (dispatch == null) {
			throw new IllegalArgumentException(typeName + "没有方法：" + methodName);
		}
		try {
			return dispatch.method.invoke(dispatch.target, params);
		} catch (InvocationTargetException e) {
			ReflectionUtils.rethrowRuntimeException(e.getTargetException());
			return null;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<MetadataImportResourceImpl> getImportResources() {
		return importResources;
	}

	@Override
	public <T> T getBean(String name, Class<T> type) {
		return Amino.getApplicationMetadataContext().getBean(name, type);
	}

	@Override
	public CompletingMetadataBean getMetadata() {
		return this;
	}

	private synchronized Map<String, Dispatch> methods() {
		if (methods == null) {
			Map<String, Dispatch> resolved = new LinkedHashMap<>();
			List<Object> instances = new ArrayList<>();
			ContextHolder.runWith(this, () -> {
				traitConfigs.forEach((traitName, config) -> {
					BiztraitImpl trait = Amino.getApplicationMetadataContext().getBean(traitName, BiztraitImpl.class);
					Object instance = Amino.getApplicationContext().getBean(trait.getImplementation());
					if (instance instanceof BiztraitExecuteSupport) {
						((BiztraitExecuteSupport) instance).initBiztrait(getType(), config);
					}
					instances.add(instance);
					trait.resolveMethods(ClassUtils.getUserClass(instance)).forEach((name, method) -> resolved.putIfAbsent(name, new Dispatch(instance, method)));
				});
				for (Object instance : instances) {
					Object target = AopProxyUtils.getSingletonTarget(instance);
					Object fieldOwner = target != null ? target : instance;
					ReflectionUtils.doWithFields(fieldOwner.getClass(), field -> setParent(fieldOwner, field, instances),
							field -> field.isAnnotationPresent(BiztraitParent.class));
				}
				instances.stream().filter(BiztraitExecuteSupport.class::isInstance).forEach(i -> ((BiztraitExecuteSupport) i).completeBiztrait());
			});
			methods = resolved;
		}
		return methods;
	}

	private static void setParent(Object owner, Field field, List<Object> instances) {
		instances.stream().filter(field.getType()::isInstance).findFirst().ifPresent(sibling -> {
			ReflectionUtils.makeAccessible(field);
			ReflectionUtils.setField(field, owner, sibling);
		});
	}

	private static class Dispatch implements BiztraitMethod {
		private final Object target;
		private final Method method;

		Dispatch(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public Class<?>[] getParameterTypes() {
			return method.getParameterTypes();
		}
	}
}
