/*
 * Persists one model's business records and their sub-table child rows through a Hibernate
 * template, using the model bound by initBiztrait as the entity name. Insert and update methods
 * write the main record first. They then walk the attributes that carry the sub-table annotation,
 * link each child to the main record through its "master" property, and save, update or delete it
 * under the child model's name. Removal deletes child rows by master id before the main row.
 * Version methods copy a record and its children into a companion model named after the model plus
 * "Vd", and the query methods count, page or load rows detached from the session.
 */
package com.evdelin.bap.biztrait.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bap.biztrait.StoreTrait;
import com.evdelin.bap.biztrait.billbasic.changeInfo.GlobalChangeInfo;
import com.evdelin.bap.biztrait.billbasic.changeInfo.SubDatasChangeInfo;
import com.evdelin.bcp.biz.BiztraitExecuteSupport;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.EntityType;
import javax.transaction.Transactional;

import org.hibernate.HibernateException;
import org.hibernate.Metamodel;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateOperations;

/**
 * Holds one model per instance; initBiztrait must run before any other method, since every
 * operation reads kClass.
 */
public class StoreTraitImpl implements StoreTrait, BiztraitExecuteSupport {

  /**
   * Every read and write goes through this template; the overloads taking a name as first argument
   * pick the Hibernate entity by model name rather than by Java class.
   */
  @Autowired
  private HibernateOperations template;

  /**
   * Marks the array attributes whose elements are child rows stored in their own entity and linked
   * back through a "master" property.
   */
  @Autowired
  @Qualifier("com.evdelin.bap.biztrait.datamodel.SubTableAnnotation")
  private KAnnotation subTableAnnotation;

  /**
   * Only the three-argument simpleUpdate writes through this logger; the version methods print to
   * standard output instead.
   */
  private static final Logger logger = LoggerFactory.getLogger(StoreTraitImpl.class);

  /**
   * Set only by initBiztrait; most methods pass it through BiztraitUtil.getExtendableBean before
   * use, but createVersion and getVersionBizData read it directly.
   */
  private KClass kClass;

  /**
   * configContent is ignored; only the model is kept.
   */
  public void initBiztrait(KClass kClass, String configContent) {
    this.kClass = kClass;
  }

  /**
   * Nothing to finish after initialisation.
   */
  public void completeBiztrait() {
  }

  /**
   * 插入一条业务数据
   *
   * @param bizDataObject 业务数据对象
   * @return 业务数据对象
   */
  @Override
  @Transactional
  public KObject insert(KObject bizDataObject) {
    // 1.插入业务数据
    this.template.save(BiztraitUtil.getExtendableBean(kClass).getName(), bizDataObject);
    // 查询本模型中是否存在数组属性
    List<Attribute> attributes = BiztraitUtil.getExtendableBean(kClass).getPresentAttributes(subTableAnnotation);
    // getPresentAttributes returns only sub-table attributes, and non-array ones among them are
    // skipped by the check below.
    for (int i = 0; i < attributes.size(); i++) {
      // 获取属性
      Attribute attribute = attributes.get(i);
      if (attribute.getType().isArray()) {
        // 获取子表模型
        KClass subTableBizDataClass = BiztraitUtil.getExtendableBean(attribute.getType().getComponentType().get());
        // 2.插入子表对象
        KObject[] subTableBizDataObjects = bizDataObject.get(attribute.getName()).toArray();
        // When toArray yields null for an attribute, no child rows are saved for it.
        if (subTableBizDataObjects != null) {
          for (int j = 0; j < subTableBizDataObjects.length; j++) {
            // The main record was saved before this loop, so the master each child points to is
            // already persistent in the session when the child is saved.
            KObject kobject = subTableBizDataObjects[j];
            //为子表对象主对象关联
            kobject.set("master", bizDataObject);
            //插入子表数据
            this.template.save(subTableBizDataClass.getName(), kobject);
          }
        }
      }
    }
    return bizDataObject;
  }

  /**
   * 插入一条业务数据，插入前先处理其中的关联对象
   *
   * @param bizDataObject 业务数据对象
   * @return 业务数据对象
   */
  @Transactional
  public KObject simpleInsert(KObject bizDataObject) {
    // 0. 预备数据，替换业务数据中的所有关联对象
    BiztraitUtil.replaceAllRelateObjectInAnBizData(BiztraitUtil.getExtendableBean(kClass), bizDataObject);
    // 1.插入业务数据
    this.template.save(BiztraitUtil.getExtendableBean(kClass).getName(), bizDataObject);
    // 查询本模型中是否存在数组属性
    List<Attribute> attributes = BiztraitUtil.getExtendableBean(kClass).getPresentAttributes(subTableAnnotation);
    // Same flow as insert, except that related objects are replaced in the main record and in
    // every child before anything is saved.
    for (int i = 0; i < attributes.size(); i++) {
      // 获取属性
      Attribute attribute = attributes.get(i);
      if (attribute.getType().isArray()) {
        // 获取子表模型
        KClass subTableBizDataClass = BiztraitUtil.getExtendableBean(attribute.getType().getComponentType().get());
        // 2.插入子表对象
        KObject[] subTableBizDataObjects = bizDataObject.get(attribute.getName()).toArray();
        if (subTableBizDataObjects != null) {
          for (int j = 0; j < subTableBizDataObjects.length; j++) {
            //0. 预备数据，替换子表数据中的所有关联对象
            KObject kobject = subTableBizDataObjects[j];
            // Replacement runs before the master link is set, so the master reference written next
            // is not touched by it.
            BiztraitUtil.replaceAllRelateObjectInAnBizData(subTableBizDataClass, kobject);
            //为子表对象主对象关联
            kobject.set("master", bizDataObject);
            //插入子表数据
            this.template.save(subTableBizDataClass.getName(), kobject);
          }
        }
      }
    }
    return bizDataObject;
  }

  /**
   * 根据业务数据编号，删除业务数据
   *
   * @param bizDataId 业务数据编号
   * @return 返回true表示删除成功
   */
  @Override
  @Transactional
  public Boolean remove(UUID bizDataId) {
    // Runs both deletes in one Session callback. Every sub-table's children are removed by a bulk
    // HQL delete keyed on master.id before the main row, so no child is left pointing at a deleted
    // master.
    return this.template.execute(new HibernateCallback<Boolean>() {
      @Override
      public Boolean doInHibernate(Session session) throws HibernateException {
        List<Attribute> attributes = BiztraitUtil.getExtendableBean(kClass).getPresentAttributes(subTableAnnotation);
        for (int i = 0; i < attributes.size(); i++) {
          // 获取属性
          Attribute attribute = attributes.get(i);
          if (attribute.getType().isArray()) {
            // 1.删除子表对象
            KClass subTableClass = BiztraitUtil.getExtendableBean(attribute.getType().getComponentType().get());
            // The entity name is joined into the HQL text, giving for example "delete from Sub t
            // where t.master.id= :bizDataId"; only the id is bound as a parameter.
            Query<?> deleteSubTableQuery = session.createQuery(
                "delete from " + subTableClass.getName() + " t where t." + "master" + "." + "id" + "= :bizDataId");
            deleteSubTableQuery.setParameter("bizDataId", bizDataId);
            deleteSubTableQuery.executeUpdate();
          }
        }
        // 2.删除本数据
        Query<?> deleteMainObjectQuery = session.createQuery(
            "delete from " + BiztraitUtil.getExtendableBean(kClass).getName() + " t where t." + "id" + "= :bizDataId");
        deleteMainObjectQuery.setParameter("bizDataId", bizDataId);
        deleteMainObjectQuery.executeUpdate();
        // Returns true even when no row matched the id, because executeUpdate's row counts are not
        // checked.
        return true;
      }
    });
  }


  /**
   * 更新一条业务数据
   *
   * @param bizDataObject 新的业务数据对象
   */
  @Override
  @Transactional
  public KObject update(KObject bizDataObject, GlobalChangeInfo globalChangeInfo) {
    // 1.更新业务数据
    this.template.update(BiztraitUtil.getExtendableBean(kClass).getName(), bizDataObject);
    // 查询本模型中是否存在数组属性
    List<Attribute> attributes = BiztraitUtil.getExtendableBean(kClass).getPresentAttributes(subTableAnnotation);
    // For each sub-table attribute the change info is applied in the order delete, add, update; a
    // null set for an attribute is skipped.
    for (int i = 0; i < attributes.size(); i++) {
      // 获取属性,是否关联对象属性
      Attribute attribute = attributes.get(i);
      if (attribute.getType().isArray()) {
        // 获取子表模型
        KClass subTableClass = BiztraitUtil.getExtendableBean(attribute.getType().getComponentType().get());
        // 2.物理删除子表对象
        // 获取需要删除的子表对象
        KObject[] deleteObjects = globalChangeInfo.getSubTableDeleteObjects(attribute.getName());
        // Deleted children are given the current master before deletion so the object handed to
        // Hibernate carries the same parent link as the stored row.
        if (deleteObjects != null) {
          for (KObject deleteObject : deleteObjects) {
            // 为删除的子表对象设置主对象
            deleteObject.set("master", bizDataObject);
            // 物理删除子表对象
            this.template.delete(subTableClass.getName(), deleteObject);
          }
        }
        // 3.添加子表对象
        // 获取需要插入的子表对象
        KObject[] insertObjects = globalChangeInfo.getSubTableAddObjects(attribute.getName());
        if (insertObjects != null) {
          for (KObject insertObject : insertObjects) {
            // Added children are linked to the main record before save so their master foreign key
            // is written.
            insertObject.set("master", bizDataObject);
            this.template.save(subTableClass.getName(), insertObject);
          }
        }
        // 4.更新子表对象
        // 获取需要更新的子表对象
        KObject[] updateObjects = globalChangeInfo.getSubTableUpdateObjects(attribute.getName());
        if (updateObjects != null) {
          for (KObject updateObject : updateObjects) {
            // Updated children are relinked too, so an update never clears or changes their master
            // reference.
            updateObject.set("master", bizDataObject);
            this.template.update(subTableClass.getName(), updateObject);
          }
        }
      }
    }
    return bizDataObject;
  }

  /**
   * 更新一条业务数据，更新前先处理其中的关联对象
   *
   * @param bizDataObject 新的业务数据对象
   */
  @Deprecated
  @Transactional
  public KObject simpleUpdate(KObject bizDataObject, GlobalChangeInfo globalChangeInfo) {
    // 0. 预备数据，替换业务数据中的所有关联对象
    BiztraitUtil.replaceAllRelateObjectInAnBizData(BiztraitUtil.getExtendableBean(kClass), bizDataObject);
    // 1.更新业务数据
    this.template.update(BiztraitUtil.getExtendableBean(kClass).getName(), bizDataObject);
    // 查询本模型中是否存在数组属性
    List<Attribute> attributes = BiztraitUtil.getExtendableBean(kClass).getPresentAttributes(subTableAnnotation);
    // Unlike update, this applies adds, then updates, then deletes, and runs related-object
    // replacement on added and updated children but not on deleted ones.
    for (int i = 0; i < attributes.size(); i++) {
      // 获取属性,是否关联对象属性
      Attribute attribute = attributes.get(i);
      if (attribute.getType().isArray()) {
        // 获取子表模型
        KClass subTableClass = BiztraitUtil.getExtendableBean(attribute.getType().getComponentType().get());
        // 添加子表对象
        // 获取需要插入的子表对象
        KObject[] insertObjects = globalChangeInfo.getSubTableAddObjects(attribute.getName());
        if (insertObjects != null) {
          for (KObject insertObject : insertObjects) {
            //0. 预备数据，替换子表数据中的所有关联对象
            BiztraitUtil.replaceAllRelateObjectInAnBizData(subTableClass, insertObject);
            insertObject.set("master", bizDataObject);
            this.template.save(subTableClass.getName(), insertObject);
          }
        }
        // 更新子表对象
        // 获取需要更新的子表对象
        KObject[] updateObjects = globalChangeInfo.getSubTableUpdateObjects(attribute.getName());
        if (updateObjects != null) {
          for (KObject updateObject : updateObjects) {
            //0. 预备数据，替换子表数据中的所有关联对象
            BiztraitUtil.replaceAllRelateObjectInAnBizData(subTableClass, updateObject);
            updateObject.set("master", bizDataObject);
            this.template.update(subTableClass.getName(), updateObject);
          }
        }
        // 物理删除子表对象
        // 获取需要删除的子表对象
        KObject[] deleteObjects = globalChangeInfo.getSubTableDeleteObjects(attribute.getName());
        if (deleteObjects != null) {
          for (KObject deleteObject : deleteObjects) {
            // 为删除的子表对象设置主对象
            deleteObject.set("master", bizDataObject);
            // 物理删除子表对象
            this.template.delete(subTableClass.getName(), deleteObject);
          }
        }
      }
    }
    return bizDataObject;
  }

  /**
   * 更新一条业务数据
   *
   * @param bizDataObject 新的业务数据对象
   */
  @Transactional
  public KObject simpleUpdate(KObject bizDataObject, SubDatasChangeInfo changeInfo) {
    // 0. 预备数据，替换业务数据中的所有关联对象
    BiztraitUtil.replaceAllRelateObjectInAnBizData(BiztraitUtil.getExtendableBean(kClass), bizDataObject);
    // 1.更新业务数据
    this.template.update(BiztraitUtil.getExtendableBean(kClass).getName(), bizDataObject);
    // 查询本模型中是否存在数组属性
    List<Attribute> attributes = BiztraitUtil.getExtendableBean(kClass).getPresentAttributes(subTableAnnotation);
    // The first pass adds and updates children in attribute order; deletes are held back for a
    // second pass that walks the attributes in reverse. With attributes [a, b] the order is a
    // adds, a updates, b adds, b updates, then b deletes, a deletes.
    for (int i = 0; i < attributes.size(); i++) {
      // 获取属性,是否关联对象属性
      Attribute attribute = attributes.get(i);
      if (attribute.getType().isArray()) {
        // 获取子表模型
        KClass subTableClass = BiztraitUtil.getExtendableBean(attribute.getType().getComponentType().get());
        // 添加子表对象
        // 获取需要插入的子表对象
        KObject[] insertObjects = changeInfo.getSubTableAddObjects(attribute.getName());
        if (insertObjects != null) {
          for (KObject insertObject : insertObjects) {
            //0. 预备数据，替换子表数据中的所有关联对象
            BiztraitUtil.replaceAllRelateObjectInAnBizData(subTableClass, insertObject);
            insertObject.set("master", bizDataObject);
            this.template.save(subTableClass.getName(), insertObject);
            // Logs once per saved child, naming only the model.
            logger.info("新增数据，模型名: {}", subTableClass.getName());
          }
        }
        // 更新子表对象
        // 获取需要更新的子表对象
        KObject[] updateObjects = changeInfo.getSubTableUpdateObjects(attribute.getName());
        if (updateObjects != null) {
          for (KObject updateObject : updateObjects) {
            //0. 预备数据，替换子表数据中的所有关联对象
            BiztraitUtil.replaceAllRelateObjectInAnBizData(subTableClass, updateObject);
            updateObject.set("master", bizDataObject);
            this.template.update(subTableClass.getName(), updateObject);
            logger.info("更新数据，模型名: {}", subTableClass.getName());
          }
        }
      }

    }
    // 倒序物理删除子表对象
    for (int i = attributes.size() - 1; i >= 0; i--) {
      // 获取属性,是否关联对象属性
      Attribute attribute = attributes.get(i);
      // Same array filter as the first pass, so only sub-table arrays reach the deletes.
      if (attribute.getType().isArray()) {
        // 获取子表模型
        KClass subTableClass = BiztraitUtil.getExtendableBean(attribute.getType().getComponentType().get());
        logger.info("准备删除数据，模型名: {}", subTableClass.getName());
        // 获取需要删除的子表对象ID,根据表名和主键从数据库取出该对象，没有就不用删除
        UUID[] deleteIds = changeInfo.getSubTableDeleteObjects(attribute.getName());
        // Deletes arrive as ids only; an empty or null array skips the attribute.
        if (deleteIds != null && deleteIds.length > 0) {
          for (UUID deleteId : deleteIds) {
            // Each id is loaded first; an id with no stored row is ignored instead of raising an
            // error.
            KObject deleteObject = (KObject) this.template.get(subTableClass.getName(), deleteId);
            if (deleteObject != null) {
              // 物理删除子表对象
              this.template.delete(deleteObject);
              logger.info("删除一条数据，模型名: {}, id: {}", subTableClass.getName(), deleteId);
            }
          }
        }
      }

    }
    return bizDataObject;
  }

  @Override
  public KObject load(UUID bizDataId) {
    // A null id returns null without opening a session callback.
    if (bizDataId == null) {
      return null;
    }
    return this.template.execute(new HibernateCallback<KObject>() {
      @Override
      public KObject doInHibernate(Session session) throws HibernateException {
        // get returns null when no row has this id, and that null is passed straight back.
        KObject kobject = (KObject) template.get(BiztraitUtil.getExtendableBean(kClass).getName(), bizDataId);
        if (kobject != null) {
          // 断开kobject和数据库的关联，之后对它的更改不会更新到数据库
          template.evict(kobject);
        }
        return kobject;
      }
    });
  }

  // 创建主体版本数据
  @Transactional
  public void createVersion(KObject bizData, UUID kobjectVdId) {
    // The version model is found by name: a model named "Order" needs a bean named "OrderVd" in
    // the metadata context, otherwise the call throws.
    KClass kclassVd = (KClass) Amino.getApplicationMetadataContext().getBean(this.kClass.getName() + "Vd");
    if (kclassVd == null)
      throw new RuntimeException("该主体的版本数据主体不存在或名称不对!");

    KObject kobjectVd = kclassVd.newInstance();

    // Iterates the bound model's own attributes, so the version model must declare each of them
    // under the same name for the set calls to land.
    List<Attribute> attributes = this.kClass.getAttributes();
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = attributes.get(i);

      // The id match ignores case; the version record takes the caller's id while the source id is
      // kept in originId below.
      if ("id".equalsIgnoreCase(attribute.getName())) {
        // 版本主体使用传入的ID,主体UUID存储在版本主体originId字段中.
        kobjectVd.set(attribute.getName(), kobjectVdId);

      } else if (attribute.getType().isArray() && !attribute.isAnnotationPresent(subTableAnnotation)) {
        // 非子表的数组属性直接赋值
        kobjectVd.set(attribute.getName(), bizData.get(attribute.getName()));

      } else if (attribute.getType().isArray() && attribute.isAnnotationPresent(subTableAnnotation)) {
        // 子表的保存
        KClass subClass = attribute.getType().getComponentType().get();// 获取原主体子表类型.
        // May be null or an empty wrapper; both cases are handled after the empty array is set.
        KObject subDatas = bizData.get(attribute.getName());
        // The version model's attribute of the same name supplies the child type used to build
        // copies.
        KClass subVdClass = kclassVd.getAttribute(attribute.getName()).getType().getComponentType().get();// 获取版本主体子表类型.
        if (subVdClass == null)
          throw new RuntimeException("版本数据主体不存在和原主体同名的的子表属性 " + attribute.getName() + "!");

        // 初始化版本子表空数组.
        KObject[] subVdDatas = new KObject[0];
        // An empty array is stored first so the add calls below have a container, and so a record
        // with no children still gets an empty sub-table value.
        kobjectVd.set(attribute.getName(), subVdDatas);

        // 原主体没有子表数据时跳过
        if (subDatas == null || subDatas.isNull()) {
          // Leaves the empty array in place and moves to the next attribute.
          continue;
        } else { // 循环逐个赋值.
          Iterator<KObject> it = subDatas.iterator();
          while (it.hasNext()) {
            KObject subData = it.next();// 获取原主体的子表数据.

            KObject subVdData = subVdClass.newInstance();
            // 处理版本主体子表的id值等处理
            buildSubVdDataValue(kobjectVd, subVdClass, subVdData, subClass, subData);
            // Each copy is appended to the array stored on the version record, which
            // insertKobjectVd later reads back to save the children.
            kobjectVd.get(attribute.getName()).add(subVdData);// 将构造好的版本主体子表值存入.
          }
        }

      } else { // 对于非集合属性(自己写的和间接属性),就直接赋值

        // Scalar and reference values are copied as is, so the version record points at the same
        // related objects as the source.
        kobjectVd.set(attribute.getName(), bizData.get(attribute.getName()));
      }
    }
    // 为了查询原主体与版本主体关联
    kobjectVd.set("originId", bizData.get("id"));

    insertKobjectVd(kclassVd, kobjectVd); // 这里不使用this.insert(kobjectVd);因为它确定了this.kClass的主体的类型.

    System.out.println("---------------------createVersion");

  }

  // 构造主体版本子表值方法
  private void buildSubVdDataValue(KObject kobjectVd, KClass subVdClass, KObject subVdData, KClass subClass, KObject subData) {
    // Walks the source child model's attributes and fills the version child: a fresh random id so
    // it cannot collide with the source child's id, the version parent in place of a map-typed
    // "master", and plain copies for everything else.
    List<Attribute> attributes = subClass.getAttributes();
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = attributes.get(i);

      if ("id".equalsIgnoreCase(attribute.getName())) {
        // 为版本子表数据生成新的UUID
        subVdData.set(attribute.getName(), UUID.randomUUID());

      } else if (attribute.getType().isArray() && !attribute.isAnnotationPresent(subTableAnnotation)) {
        // 非子表的数组属性直接赋值
        subVdData.set(attribute.getName(), subData.get(attribute.getName()));

      } else if (attribute.getType().isMap() && attribute.getName().equalsIgnoreCase("master")) {
        // 如果子表父属性,设置kobjectVd 进去
        subVdData.set(attribute.getName(), kobjectVd);

      } else { // 对于非集合属性(自己写的和间接属性),就直接赋值

        // Nested sub-table arrays on the child are not rebuilt; they reach this branch and are
        // copied by value.
        subVdData.set(attribute.getName(), subData.get(attribute.getName()));
      }
    }
    // 将原子表数据ID设置到版本子表数据的originId属性中
    subVdData.set("originId", subData.get("id"));
  }

  // 将版本对象同父子表都存入库中去;
  private void insertKobjectVd(KClass kclassVd, KObject kobjectVd) {
    // Saved without a name, so Hibernate resolves the entity from the object itself; the parent is
    // written before its children, which refer to it.
    template.save(kobjectVd);

    // 查询本模型中是否存在数组属性(子表)
    List<Attribute> subTableAttributes = kclassVd.getPresentAttributes(this.subTableAnnotation);
    for (int i = 0; i < subTableAttributes.size(); i++) {
      // 获取属性
      Attribute subTableAttribute = subTableAttributes.get(i);
      if (subTableAttribute.getType().isArray()) {
        // Children are saved under the version child model's name, taken directly from the
        // attribute type without getExtendableBean.
        KClass subTableBizDataClass = subTableAttribute.getType().getComponentType().get();// 获取子表模型
        KObject[] subTableBizDataObjects = kobjectVd.get(subTableAttribute.getName()).toArray();
        if (subTableBizDataObjects != null) {
          for (int j = 0; j < subTableBizDataObjects.length; j++) {
            KObject kobject = subTableBizDataObjects[j];
            // 子表的master属性已在buildSubVdDataValue中设置
            this.template.save(subTableBizDataClass.getName(), kobject);// 插入子表对象
          }
        }
      }
    }
  }


  /**
   * 根据版本主体ID获取版本业务数据
   *
   * @param versionBizDataId 业务数据编号
   * @return kClassVd 业务数据对象
   */
  public KObject getVersionBizData(UUID versionBizDataId) {
    // Uses the same "Vd" naming rule as createVersion and throws when the version model is
    // missing.
    KClass kclassVd = (KClass) Amino.getApplicationMetadataContext().getBean(this.kClass.getName() + "Vd");
    if (kclassVd == null)
      throw new RuntimeException("该主体的版本数据主体不存在或名称不对!");
    // A null id throws; an id that matches no row returns null from get instead.
    if (versionBizDataId == null)
      throw new RuntimeException("版本主体中不存在ID为" + versionBizDataId + "的数据!");

    // Unlike load, the result is not evicted, so it stays attached to the session.
    KObject kobjectVd = (KObject)this.template.get(kclassVd.getName(), versionBizDataId);

    System.out.println("---------------------getVersionBizData");
    return kobjectVd;
  }

  @Override
  public Long querySubDataCount(String subAttriName, UUID bizDataId) {
    KClass kClazz = BiztraitUtil.getExtendableBean(this.kClass);
    // The attribute must exist, be an array and carry the sub-table annotation; any other name
    // throws before the database is touched.
    if (!kClazz.hasAttribute(subAttriName)
        || !kClazz.getAttribute(subAttriName).getType().isArray()
        || !kClazz.getAttribute(subAttriName).isAnnotationPresent(this.subTableAnnotation)) {
      throw new RuntimeException("属性不存在，或者不是子表属性！");
    }
    // A null id is rejected because it would make the master.id comparison meaningless.
    if (bizDataId == null) {
      throw new RuntimeException("数据ID必须传入！");
    }
    // Resolves the child model actually persisted for this attribute; its name is the entity
    // counted below.
    KClass subKClass = BiztraitUtil.getSubExtendableBean(kClazz, subAttriName);
    final String type = subKClass.getName();

    return this.template.execute(new HibernateCallback<Long>() {
      @Override
      public Long doInHibernate(Session session) throws HibernateException {
        // Builds a JPA criteria count of child ids whose master.id equals bizDataId, looking up
        // the entity by name in the session metamodel.
        Metamodel metamodel = (Metamodel) session.getMetamodel();
        EntityType<Object> entity = metamodel.entity(type);

        CriteriaBuilder builder = session.getCriteriaBuilder();
        CriteriaQuery<Long> longCriteria = builder.createQuery(Long.class);
        // 查询根
        Root<?> root = longCriteria.from(entity);
        // 计数字段
        Path<Object> path = root.get("id");
        Expression<Long> select = builder.count(path);
        longCriteria.select(select);
        // 可能有原来的查询条件
        List<Predicate> predicates = new ArrayList<Predicate>();
        // Any restriction already on the criteria is kept and ANDed with the master condition
        // below.
        Predicate predicate = longCriteria.getRestriction();
        if (predicate != null) {
          predicates.add(0, predicate);
        }

        // 子表对象的主对象ID等于传入的ID
        Path<Object> masterPath = root.get("master").get("id");
        predicates.add(builder.equal(masterPath, bizDataId));

        predicate = builder.and(predicates.toArray(new Predicate[0]));
        longCriteria.where(predicate);

        // 创建查询
        Query<Long> query = session.createQuery(longCriteria);
        // A count query returns one row, so getSingleResult yields 0 when the record has no
        // children.
        return query.getSingleResult();
      }

    });

  }

  @SuppressWarnings("unchecked")
  @Override
  public List<KObject> querySubDataList(String subAttriName, UUID bizDataId, String orderRule, int pageIndex, int pageSize) {
    KClass kClazz = BiztraitUtil.getExtendableBean(this.kClass);
    if (!kClazz.hasAttribute(subAttriName)
        || !kClazz.getAttribute(subAttriName).getType().isArray()
        || !kClazz.getAttribute(subAttriName).isAnnotationPresent(this.subTableAnnotation)) {
      throw new RuntimeException("属性不存在，或者不是子表属性！");
    }
    if (bizDataId == null) {
      throw new RuntimeException("数据ID必须传入！");
    }
    // Order rules have the form "field|asc;field2|desc"; with none given, rows are sorted by id
    // ascending.
    if (orderRule == null) {
      orderRule = "id|asc";
    }
    // -1 in either paging argument means return all rows; other negatives, and a page size of 0,
    // throw.
    if (pageIndex < 0 && pageIndex != -1) {
      throw new RuntimeException("页索引不正确，应该大于等于0或为-1！");
    }
    if (pageSize <= 0 && pageSize != -1) {
      throw new RuntimeException("每页行数不正确，应该大于0或为-1！");
    }

    KClass subKClass = BiztraitUtil.getSubExtendableBean(kClazz, subAttriName);
    final String type = subKClass.getName();

    DetachedCriteria detachedCriteria = DetachedCriteria.forEntityName(type);
    detachedCriteria.add(Restrictions.eq("master.id", bizDataId));

    // 解析排序规则
    String[] orderArray = orderRule.split(";");
    for (int i = 0; i < orderArray.length; i++) {
      String orderRuleItem = orderArray[i];
      // The pipe is escaped because split takes a regular expression; each item must name a field
      // and a direction, and the direction is matched without regard to case.
      String[] arr = orderRuleItem.split("\\|");
      if (arr[1].equalsIgnoreCase("asc")) {
        detachedCriteria.addOrder(Order.asc(arr[0]));
      } else if (arr[1].equalsIgnoreCase("desc")) {
        detachedCriteria.addOrder(Order.desc(arr[0]));
      } else {
        throw new RuntimeException("排序规则格式不正确！");
      }
    }

    List<KObject> kObjects = null;

    // 分页
    if (pageIndex == -1 || pageSize == -1) {
      // Loads every matching child in the requested order.
      kObjects = (List<KObject>) this.template.findByCriteria(detachedCriteria);
    } else {
      // Pages start at 0: pageIndex 2 with pageSize 20 gives firstResult 40 and maxResults 20,
      // that is rows 41 to 60.
      int firstResult = pageIndex * pageSize;
      int maxResults = pageSize;
      kObjects = (List<KObject>) this.template.findByCriteria(detachedCriteria, firstResult, maxResults);
    }

    // 清除缓存
    for (int i = 0; kObjects != null && i < kObjects.size(); i++) {
      // Each returned child is evicted so later changes made by the caller are not flushed back to
      // the database.
      this.template.evict(kObjects.get(i));
    }

    return kObjects;
  }

  public KObject queryMainData(UUID bizDataId) {
    // A null id returns null without opening a session callback.
    if (bizDataId == null) {
      return null;
    }
    return this.template.execute(new HibernateCallback<KObject>() {

      @Override
      public KObject doInHibernate(Session session) throws HibernateException {
        KObject kobject = (KObject)template.get(
            BiztraitUtil.getExtendableBean(kClass).getName(), bizDataId);
        if (kobject == null) {
          return null;
        }

        // Evicted before the sub-table attributes are cleared, so setting them to null below is
        // never written back and the stored children are left intact.
        template.evict(kobject);
        // 查询本模型中是否存在子表数组属性，并赋值为null
        List<Attribute> attributes = BiztraitUtil.getExtendableBean(kClass).getPresentAttributes(subTableAnnotation);
        for (int i = 0; i < attributes.size(); i++) {
          Attribute attribute = attributes.get(i);
          if (attribute.getType().isArray()) {
            // The caller gets only the main fields; children are fetched separately with
            // querySubDataList or querySubDataCount.
            kobject.set(attribute, null);
          }
        }

        return kobject;
      }

    });

  }

}
