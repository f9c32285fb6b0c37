/*
 * Holds one inserted sub-table row for the change log: the full row, its first and last flags and
 * the id in beforeDataId. toJson writes these out as JSON, added to the base item's fields.
 */
package com.evdelin.bap.biztrait.billbasic.changeInfo;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.json.JSONObjectUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Change entry for one inserted sub-table row. It keeps the whole row, plus where it was put:
 * the first and last flags and the id in beforeDataId.
 */
public class SubInsertRowChangeItem extends BaseChangeItem {

	private static final long serialVersionUID = 3624013500836276552L;
	
	private String mainAttriName;
	private KObject data;
	private boolean isLastRow;
	private boolean isFirstRow;
	private UUID beforeDataId;

	public SubInsertRowChangeItem(String mainAttriName, KObject data, boolean isLastRow, boolean isFirstRow,
			UUID beforeDataId) {
		super("SubInsertRowChangeItem");
		this.mainAttriName = mainAttriName;
		this.data = data;
		this.isLastRow = isLastRow;
		this.isFirstRow = isFirstRow;
		this.beforeDataId = beforeDataId;
	}
	
	
	public String getMainAttriName() {
		return mainAttriName;
	}
	
	public KObject getData() {
		return data;
	}

	public UUID getBeforeDataId() {
		return beforeDataId;
	}
	
	public boolean isLastRow() {
		return isLastRow;
	}
	
	public boolean isFirstRow() {
		return isFirstRow;
	}

	@Override
	public JSONObject toJson() {
		JSONObject object = super.toJson();
		object.put("mainAttriName", mainAttriName);
		// The row is written as a nested JSON object built by JSONObjectUtils, not as a string.
		object.put("data",  JSONObjectUtils.toJson(data, false, false));
		object.put("isLastRow", isLastRow);
		object.put("isFirstRow", isFirstRow);
		// A null beforeDataId is written as an empty string, so "" in the JSON means no id was
		// given.
		object.put("beforeDataId", beforeDataId == null ? "" : beforeDataId.toString());
		return object;
	}

}
