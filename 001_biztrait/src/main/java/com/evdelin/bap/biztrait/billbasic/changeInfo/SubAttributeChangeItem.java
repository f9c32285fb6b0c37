/*
 * Change item for one attribute of one sub-table row, identified by the sub-table attribute name
 * and the row id, holding that attribute's new value and converting all of it to JSON for the
 * server change list.
 */
package com.evdelin.bap.biztrait.billbasic.changeInfo;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.json.JSONObjectUtils;

import java.util.UUID;

import org.json.JSONObject;

public class SubAttributeChangeItem extends BaseChangeItem {

    private static final long serialVersionUID = -6672196414467135067L;

    private String mainAttriName;
    private UUID subDataId;
    private String subAttriName;
    private Object subAttriValue;

    public SubAttributeChangeItem(String mainAttriName, UUID subDataId, String subAttriName, Object subAttriValue) {
        super("SubAttributeChangeItem");

        this.mainAttriName = mainAttriName;
        this.subDataId = subDataId;
        this.subAttriName = subAttriName;
        this.subAttriValue = subAttriValue;
    }

    public String getMainAttriName() {
        return mainAttriName;
    }

    public UUID getSubDataId() {
        return subDataId;
    }

    public String getSubAttriName() {
        return subAttriName;
    }

    public Object getSubAttriValue() {
        return subAttriValue;
    }

    @Override
    public String toString() {
        // Built by org.json reflection over the public getters, so unlike toJson the value is not
        // unwrapped by KObject type.
        return new JSONObject(this).toString();
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();

        object.put("mainAttriName", mainAttriName);
        object.put("subDataId", subDataId);
        object.put("subAttriName", subAttriName);

        // Same unwrapping as MainAttributeChangeItem: a null-type KObject becomes JSON null, a
        // value type its Java object, other KObjects go through JSONObjectUtils.toJson, and
        // anything else is put unchanged.
        if (subAttriValue instanceof KObject) {
			KObject value = (KObject) subAttriValue;
            KClass type = value.getType();
            if (type.isNull()) {
                object.put("subAttriValue", JSONObject.NULL);
            } else if (type.isValue()) {
                object.put("subAttriValue", value.getObject());
            } else {
                object.put("subAttriValue", JSONObjectUtils.toJson(value, false, false));
            }

        } else {
            object.put("subAttriValue", subAttriValue);
        }

        return object;
    }
}
