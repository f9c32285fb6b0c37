// Part of the host platform's persistence stand-in: every stored record type (KClass) is mapped as
// a Hibernate entity named after the class, whose instances are KObjectImpl. Scalars become
// columns, references (map-typed attributes) many-to-one, "version" the optimistic lock; arrays
// (sub-tables) stay unmapped: their rows point back through "master" and are read when a loaded
// record is first asked for them. An interceptor names and instantiates the objects.
package com.evdelin.amino.core.config;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.internal.KClassImpl;
import com.evdelin.bcp.type.internal.KObjectImpl;
import com.evdelin.bcp.type.internal.ValueType;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.hibernate.EmptyInterceptor;
import org.hibernate.EntityMode;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.property.access.internal.PropertyAccessMapImpl;
import org.hibernate.property.access.spi.PropertyAccess;
import org.hibernate.property.access.spi.PropertyAccessStrategy;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.orm.hibernate5.HibernateOperations;

public final class KObjectMapping {

	private KObjectMapping() {
	}

	/** One hbm.xml document mapping the given classes. */
	public static Resource mappingOf(List<KClassImpl> classes) {
		Set<String> stored = classes.stream().map(KClass::getName).collect(Collectors.toSet());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE hibernate-mapping PUBLIC "
				+ "\"-//Hibernate/Hibernate Mapping DTD 3.0//EN\" \"http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd\">\n")
				.append("<hibernate-mapping default-access=\"").append(Access.class.getName()).append("\" default-lazy=\"false\">\n");
		for (KClassImpl kclass : classes) {
			xml.append(" <class entity-name=\"").append(kclass.getName()).append("\" name=\"").append(KObjectImpl.class.getName())
					.append("\" table=\"`").append(kclass.getName().replace('.', '_')).append("`\">\n")
					.append("  <id name=\"id\" type=\"uuid-binary\" column=\"`id`\"/>\n");
			if (kclass.hasAttribute("version")) {
				xml.append("  <version name=\"version\" type=\"integer\" column=\"`version`\"/>\n");
			}
			for (Attribute attribute : kclass.getAttributes()) {
				String name = attribute.getName();
				KClass type = attribute.getType();
				if (name.equals("id") || name.equals("version")) {
					continue;
				}
				if (type instanceof ValueType) {
					xml.append("  <property name=\"").append(name).append("\" type=\"")
							.append(((ValueType) type).getKind().hibernateType).append("\" column=\"`").append(name).append("`\"/>\n");
				} else if (type.isMap() && stored.contains(type.getName())) {
					xml.append("  <many-to-one name=\"").append(name).append("\" entity-name=\"").append(type.getName())
							.append("\" column=\"`").append(name).append("_id`\"/>\n");
				}
			}
			xml.append(" </class>\n");
		}
		xml.append("</hibernate-mapping>\n");
		return new ByteArrayResource(xml.toString().getBytes(StandardCharsets.UTF_8), "KObject mappings");
	}

	/** Names each KObject after its class and makes loaded rows instances of their class. */
	public static class Interceptor extends EmptyInterceptor {
		private static final long serialVersionUID = 1L;

		private final Set<String> entityNames;

		public Interceptor(List<KClassImpl> classes) {
			this.entityNames = classes.stream().map(KClass::getName).collect(Collectors.toSet());
		}

		@Override
		public String getEntityName(Object object) {
			return object instanceof KObject ? ((KObject) object).getType().getName() : null;
		}

		@Override
		public Object instantiate(String entityName, EntityMode entityMode, Serializable id) {
			if (!entityNames.contains(entityName)) {
				return null;
			}
			KClass kclass = Amino.getApplicationMetadataContext().getBean(entityName, KClass.class);
			KObject object = kclass.newInstance();
			object.set("id", id);
			((KObjectImpl) object).readRowsOnDemand(kclass.getAttributes().stream().filter(a -> isSubTable(a.getType()))
					.map(Attribute::getName).collect(Collectors.toList()), Interceptor::readRows);
			return object;
		}

		/** An array of stored rows that point back to their record through master. */
		private boolean isSubTable(KClass type) {
			return type.isArray() && entityNames.contains(type.getComponentType().get().getName())
					&& type.getComponentType().get().hasAttribute("master");
		}

		private static List<KObject> readRows(KObject record, String arrayName) {
			KClass rowClass = record.getType().getAttribute(arrayName).getType().getComponentType().get();
			String hql = "from " + rowClass.getName() + " r where r.master.id = :id" + (rowClass.hasAttribute("ordinal") ? " order by r.ordinal" : "");
			return Amino.getApplicationContext().getBean(HibernateOperations.class).execute(session -> session
					.createQuery(hql, KObject.class).setParameter("id", record.getUuid("id")).getResultList());
		}
	}

	/** Reads and writes a mapped property through the KObject's attribute of that name. */
	public static class Access implements PropertyAccessStrategy {

		@Override
		public PropertyAccess buildPropertyAccess(@SuppressWarnings("rawtypes") Class containerJavaType, String propertyName) {
			PropertyAccessStrategy strategy = this;
			return new PropertyAccess() {
				@Override
				public PropertyAccessStrategy getPropertyAccessStrategy() {
					return strategy;
				}

				@Override
				public org.hibernate.property.access.spi.Getter getGetter() {
					return new Getter(propertyName);
				}

				@Override
				public org.hibernate.property.access.spi.Setter getSetter() {
					return new Setter(propertyName);
				}
			};
		}
	}

	/** A map-style getter, so that the JPA metamodel treats the attribute as a map member. */
	public static class Getter extends PropertyAccessMapImpl.GetterImpl {
		private static final long serialVersionUID = 1L;
		private final String propertyName;

		public Getter(String propertyName) {
			super(propertyName);
			this.propertyName = propertyName;
		}

		@Override
		public Object get(Object owner) {
			return ((KObjectImpl) owner).getMappedValue(propertyName);
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Object getForInsert(Object owner, Map mergeMap, org.hibernate.engine.spi.SharedSessionContractImplementor session) {
			return get(owner);
		}
	}

	public static class Setter extends PropertyAccessMapImpl.SetterImpl {
		private static final long serialVersionUID = 1L;
		private final String propertyName;

		public Setter(String propertyName) {
			super(propertyName);
			this.propertyName = propertyName;
		}

		@Override
		public void set(Object target, Object value, SessionFactoryImplementor factory) {
			((KObject) target).set(propertyName, value);
		}
	}
}
