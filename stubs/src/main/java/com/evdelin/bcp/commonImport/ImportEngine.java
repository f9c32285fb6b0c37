// Stand-in for the host platform's import engine. An import is a JSON array of sheets
// ({"kclassName": "…", "rows": [{attribute: value, …}]}), main sheet first. Each row becomes an
// object of its sheet's class: defaults set, then the row's values (a reference is given as the id
// of a stored record, such as a row's master imported before it); it is checked and stored in a transaction of its own. The processor's hooks
// (afterInitAttributesValue before storing, afterKobjectPersistence after) run for the rows of the
// imported class; rows of other sheets (sub-tables) are stored as they are. A row that fails is
// marked "errorSign": true and the others go on. The import ends with importFinish.
package com.evdelin.bcp.commonImport;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.commonImport.internal.ImportWorkSpace;
import com.evdelin.bcp.commonImport.internal.ImportWorkSpaceHolder;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class ImportEngine {

	/** The bean of the processor whose hooks every import runs. */
	static final String PROCESSOR = "com.evdelin.bap.biztrait.importprocess.BillMainTableImportBusinessProcessor";

	@Autowired
	private ApplicationContext applicationContext;
	@Autowired
	private HibernateOperations template;
	@Autowired
	private PlatformTransactionManager transactionManager;

	/** Imports the sheets for the main class; the sheets come back with their rows' error flags. */
	public JSONArray importData(String kclassName, JSONArray sheets) {
		ImportBusinessProcessor processor = (ImportBusinessProcessor) applicationContext.getBean(PROCESSOR);
		ImportWorkSpace workSpace = new ImportWorkSpace(sheets);
		ImportWorkSpaceHolder.bind(workSpace);
		try {
			for (int i = 0; i < sheets.length(); i++) {
				JSONObject sheet = sheets.getJSONObject(i);
				KClass kclass = Amino.getApplicationMetadataContext().getBean(sheet.getString("kclassName"), KClass.class);
				List<KObject> objects = new ArrayList<>();
				workSpace.getAllBizDatas().put(kclass.getName(), objects);
				JSONArray rows = sheet.getJSONArray("rows");
				for (int j = 0; j < rows.length(); j++) {
					objects.add(importRow(kclass.getName().equals(kclassName) ? processor : null, kclass, rows.getJSONObject(j)));
				}
			}
			processor.importFinish(kclassName);
		} finally {
			ImportWorkSpaceHolder.bind(null);
		}
		return sheets;
	}

	private KObject importRow(ImportBusinessProcessor processor, KClass kclass, JSONObject row) {
		KObject object = kclass.newInstance();
		for (Attribute attribute : kclass.getAttributes()) {
			KObject defaultValue = attribute.getDefault();
			if (defaultValue != null && !defaultValue.isNull()) {
				object.set(attribute.getName(), defaultValue);
			}
		}
		try {
			object.set("id", row.has("id") ? row.get("id") : UUID.randomUUID());
			boolean createSign = template.get(kclass.getName(), object.getUuid("id")) == null;
			for (String key : row.keySet()) {
				Attribute attribute = kclass.getAttribute(key);
				if (attribute != null && !"id".equals(key)) {
					object.set(key, value(attribute, row.get(key)));
				}
			}
			if (processor == null || processor.afterInitAttributesValue(kclass, row, object, createSign)) {
				new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
					object.validateAll();
					template.saveOrUpdate(kclass.getName(), object);
					if (processor != null) {
						processor.afterKobjectPersistence(kclass, row, object, createSign);
					}
				});
			}
		} catch (RuntimeException e) {
			row.put("errorSign", true);
		}
		return object;
	}

	/** A reference given as an id becomes the stored record of that id. */
	private Object value(Attribute attribute, Object value) {
		if (value == JSONObject.NULL) {
			return null;
		}
		if (attribute.getType().isMap() && value instanceof String) {
			return template.get(attribute.getType().getName(), UUID.fromString((String) value));
		}
		return value;
	}
}
