// Stand-in for the host platform's import hooks: the import engine calls them for each row and at
// the end; returning false from a row hook stops that row.
package com.evdelin.bcp.commonImport;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import org.json.JSONObject;

public class ImportBusinessProcessor {

	/** After the row's object got its defaults and the row's values. */
	protected boolean afterInitAttributesValue(KClass kclass, JSONObject rowJsonObject, KObject kobject, boolean createSign) {
		return true;
	}

	/** After the row's object was stored. */
	protected boolean afterKobjectPersistence(KClass kclass, JSONObject rowJsonObject, KObject kobject, boolean createSign) {
		return true;
	}

	/** At the end of an import of the named class. */
	public void importFinish(String kclassName) {
	}
}
