package com.evdelin.bap.biztrait.billbasic.changeInfo;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Change entry for one deleted sub-table row. It holds only the sub-table attribute name and the row
 * id, not the row data.
 */
public class SubDeleteRowChangeItem extends BaseChangeItem {

	private static final long serialVersionUID = -5798625418401569911L;
	
	private String mainAttriName;
	private UUID subDataId;

	public SubDeleteRowChangeItem(String mainAttriName,UUID subDataId) {
		super("SubDeleteRowChangeItem");
		this.mainAttriName = mainAttriName;
		this.subDataId = subDataId;
	}

	public String getMainAttriName() {
		return mainAttriName;
	}
	
	public UUID getSubDataId() {
		return subDataId;
	}

	@Override
	public JSONObject toJson() {
		JSONObject object = super.toJson();
		object.put("mainAttriName", mainAttriName);
		// The UUID is put as an object, so org.json writes it out in its string form.
		object.put("subDataId", subDataId);
		return object;
	}

}
