/*
 * Change item for one main bill attribute, holding its name and new value and turning both into
 * JSON for the server change list.
 */
package com.evdelin.bap.biztrait.billbasic.changeInfo;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.json.JSONObjectUtils;

import org.json.JSONObject;

public class MainAttributeChangeItem extends BaseChangeItem {

    private static final long serialVersionUID = -713203248723840580L;

    private String attriName;
    private Object attriValue;

    public MainAttributeChangeItem(String attriName, Object attriValue) {
        super("MainAttributeChangeItem");

        this.attriName = attriName;
        this.attriValue = attriValue;
    }

    public String getAttriName() {
        return attriName;
    }

    public Object getAttriValue() {
        return attriValue;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();

        object.put("attriName", attriName);

        // KObject values are unwrapped by type: a null type becomes JSON null, a value type its
        // plain Java object, and anything else a JSON object from JSONObjectUtils.toJson;
        // non-KObject values are put unchanged.
        if (attriValue instanceof KObject) {
			KObject value = (KObject) attriValue;
            KClass type = value.getType();
            if (type.isNull()) {
                object.put("attriValue", JSONObject.NULL);
            } else if (type.isValue()) {
                object.put("attriValue", value.getObject());
            } else {
                object.put("attriValue", JSONObjectUtils.toJson(value, false, false));
            }
        } else {
            object.put("attriValue", attriValue);
        }

        return object;
    }
}
