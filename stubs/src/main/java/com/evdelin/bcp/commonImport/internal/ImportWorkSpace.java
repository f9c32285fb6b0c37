// Stand-in for the host platform's import workspace: the sheets being imported
// ({kclassName, rows:[{…, errorSign}]}) and, per sheet class, the object made from each row.
package com.evdelin.bcp.commonImport.internal;

import com.evdelin.bcp.type.KObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ImportWorkSpace {

	private final JSONArray allDatas;
	private final Map<String, List<KObject>> allBizDatas = new LinkedHashMap<>();

	public ImportWorkSpace(JSONArray allDatas) {
		this.allDatas = allDatas;
	}

	public JSONArray getAllDatas() {
		return allDatas;
	}

	public Map<String, List<KObject>> getAllBizDatas() {
		return allBizDatas;
	}
}
