package com.evdelin.bap.biztrait.billbasic.formula;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitor;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Exposes a bill's data to formula scripts as nested script contexts, reading and writing through
 * the BillDataVisitor. On the main object, get returns a SubTableScriptContext for sub-table
 * attributes and a RefKObjectScriptContext for map-typed attributes that hold a non-empty object.
 * Any other attribute gives its plain value, with a KObject value unwrapped to its native object.
 * The inner contexts hold no row or object themselves: each call asks the visitor for its current
 * sub-table attribute name and item id, or reads the referenced object again, so they follow
 * whatever row the visitor points at.
 */
public class BillDataScriptContext implements BillScriptContext {
	private KClass kclass;
	private BillDataVisitor billDataVisitor;
	/**
	 * Loaded once, when the class is initialised, from the application metadata context.
	 * isSubTableAttribute tests each attribute against it.
	 */
	private static final KAnnotation subTableAnnotation = 
			Amino.getApplicationMetadataContext().getBean("com.evdelin.bap.biztrait.datamodel.SubTableAnnotation", KAnnotation.class);

	public BillDataScriptContext(KClass kclass, BillDataVisitor billDataVisitor) {
		this.kclass = kclass;
		this.billDataVisitor = billDataVisitor;
	}

	@Override
	public Object get(String name) {
		Object value = null;
		// The sub-table test must come first: sub-table attributes are arrays and would otherwise
		// reach the array branch below and throw. A new context is returned on each call, but it
		// reads the visitor's current row every time.
		if(isSubTableAttribute(name)){
			return new SubTableScriptContext();
		}else{
			// Attribute types are looked up on BiztraitUtil.getExtendableBean(kclass), not on
			// kclass itself. A map-typed attribute whose value is null or an empty KObject returns
			// null, so the formula sees null instead of a context.
			if(isRefKObjectAttribute(BiztraitUtil.getExtendableBean(kclass), name)){	
				Object refObject = billDataVisitor.getAttriValue(name);
				if(null == refObject || ((KObject) refObject).isNull()) {
					return null;
				}
				return new RefKObjectScriptContext(true, name);
			}else if(isArrayAttribute(BiztraitUtil.getExtendableBean(kclass), name)){
				throw new RuntimeException("暂不支持公式中写主表中非子表属性的数组属性");
			}else{
				// For a plain attribute, a KObject result is replaced by its native object, or by
				// null when the KObject is empty.
				value =  billDataVisitor.getAttriValue(name);
				if(value instanceof KObject){
					value =  convertToNative((KObject) billDataVisitor.getAttriValue(name));
				}
				return value;
			}
		}
		
	}

	private boolean isArrayAttribute(KClass kclass, String name) {
		return kclass.getAttribute(name).getType().isArray();
	}

	/**
	 * Reference attributes are recognised by having a map type.
	 */
	private boolean isRefKObjectAttribute(KClass kclass, String name) {
		return kclass.getAttribute(name).getType().isMap();
	}

	@Override
	public void set(String name, Object value) {	
		billDataVisitor.setAttriValue(name, value);
	}

	@Override
	public boolean has(String name) {
		return BiztraitUtil.getExtendableBean(kclass).hasAttribute(name); 
	}

	@Override
	public List<String> listAttributeNames() {
		List<String> attriNames = new ArrayList<String>();
		BiztraitUtil.getExtendableBean( kclass).getAttributes().forEach(attri -> attriNames.add(attri.getName()));
		return attriNames;
	}

	private Object convertToNative(KObject value) {
		if(value.isNull()){
			return null;
		}
		return value.getObject();		
	}
	
	private boolean isSubTableAttribute(String name) {
		return  BiztraitUtil.getExtendableBean(kclass).getAttribute(name).isAnnotationPresent(subTableAnnotation);	
	}
	
	/**
	 * Reads and writes fields of the sub-table row the visitor currently points at. The sub-table
	 * attribute name and item id are fetched from the visitor on every call.
	 */
	class SubTableScriptContext implements ScriptContext {

		@Override
		public Object get(String name) {
			if(isRefKObjectAttribute(BiztraitUtil.getSubExtendableBean(kclass ,getMainAttriName()), name)){
				Object refObject = billDataVisitor.getSubTableAttriValue(getMainAttriName(), name, getCurrentItemId());
				if(null == refObject || ((KObject) refObject).isNull()) {
					return null;
				}
				return new RefKObjectScriptContext(false, name);
			}else if(isArrayAttribute(BiztraitUtil.getSubExtendableBean(kclass ,getMainAttriName()), name)){
				throw new RuntimeException("暂不支持公式中写子表中的数组属性");
			}else{
				Object value =  billDataVisitor.getSubTableAttriValue(getMainAttriName(), name, getCurrentItemId());
				if(value instanceof KObject){
					value =   convertToNative((KObject) value);
				}
				return value;
			}
		}
		
		private String getMainAttriName() {
			return billDataVisitor.getCurrentMainAttriName();
		}
		
		private UUID getCurrentItemId() {
			return billDataVisitor.getCurrentSubTableItemId();
		}

		@Override
		public void set(String name, Object value) {
			billDataVisitor.setSubTableAttriValue(getMainAttriName(), name, value, getCurrentItemId());	
		}

		@Override
		public boolean has(String name) {
			return BiztraitUtil.getSubExtendableBean(kclass, getMainAttriName()).hasAttribute(name);
		}

		@Override
		public List<String> listAttributeNames() {
          List<String> attriNames = new ArrayList<String>();
		  BiztraitUtil.getSubExtendableBean(kclass, getMainAttriName()).getAttributes().forEach(attri -> attriNames.add(attri.getName()));
		  return attriNames;
		}

	}


	@SuppressWarnings("unchecked")
	@Override
	public BillDataVisitor getBillDataVisitor() {
		return billDataVisitor;
	}
	/**
	 * Stands for one reference attribute: of the main object when isMainRefKObject is true,
	 * otherwise of the visitor's current sub-table row. The referenced KObject is fetched again on
	 * each call.
	 */
	public class RefKObjectScriptContext implements ScriptContext{
		private boolean isMainRefKObject;
		private String attriName;
		
		public RefKObjectScriptContext(boolean isMainRefKObject, String attriName){
			this.isMainRefKObject = isMainRefKObject;
			this.attriName  = attriName;
		}
		
		@Override
		public Object get(String name) {
			KObject refKObject= null;
			if(isMainRefKObject){
				refKObject = (KObject) billDataVisitor.getAttriValue(attriName);
			}else{
				refKObject = (KObject) billDataVisitor.getSubTableAttriValue(billDataVisitor.getCurrentMainAttriName(),
						attriName,  billDataVisitor.getCurrentSubTableItemId());
			}
			// Only get checks for an empty reference. set, has and listAttributeNames use the
			// fetched object's type directly.
			if(refKObject.isNull())	{
				return null;
			}
			// Only plain attributes can be read. A nested reference, a nested array, or a name the
			// referenced type lacks raises a RuntimeException.
			if(refKObject.getType().hasAttribute(name)){
				if(isRefKObjectAttribute(refKObject.getType(), name)) {
					throw new RuntimeException("暂不支持公式中写引用对象中的引用属性");
				}else if(isArrayAttribute(refKObject.getType(), name)){
					throw new RuntimeException("暂不支持公式中写引用对象中的数组属性");
				}else{
					KObject value = refKObject.get(name);
					return convertToNative(value);
				}		
			}else{
				throw new RuntimeException("引用对象中没有该属性");
				
			}
		}

		@Override
		public void set(String name, Object value) {
			KObject refKObject= isMainRefKObject ? (KObject) billDataVisitor.getAttriValue(attriName)
					: (KObject) billDataVisitor.getSubTableAttriValue(billDataVisitor.getCurrentMainAttriName(),
					attriName,  billDataVisitor.getCurrentSubTableItemId());
			if(refKObject.getType().hasAttribute(name)){
				// Writes into the referenced KObject itself, not through the visitor's setters
				// that are used for main and sub-table fields.
				refKObject.set(name, value);
			}else{
			  throw new RuntimeException(name + "is not exists!");
			}			
		}

		@Override
		public boolean has(String name) {
			KObject refKObject= isMainRefKObject ? (KObject) billDataVisitor.getAttriValue(attriName)
					: (KObject) billDataVisitor.getSubTableAttriValue(billDataVisitor.getCurrentMainAttriName(),
					attriName,  billDataVisitor.getCurrentSubTableItemId());
			return refKObject.getType().hasAttribute(name);
		}

		@Override
		public List<String> listAttributeNames() {
			KObject refKObject= isMainRefKObject ? (KObject) billDataVisitor.getAttriValue(attriName)
					: (KObject) billDataVisitor.getSubTableAttriValue(billDataVisitor.getCurrentMainAttriName(),
					attriName,  billDataVisitor.getCurrentSubTableItemId());
			List<Attribute> attrs = refKObject.getType().getAttributes();
			List<String> attrNames = new ArrayList<String>();
			for(int i = 0; i<attrs.size();i++){			
				attrNames.add(attrs.get(i).getName());
			}
			return attrNames;
		}
		
	}
}
