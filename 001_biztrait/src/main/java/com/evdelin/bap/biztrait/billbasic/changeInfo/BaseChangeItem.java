/*
 * Abstract serializable base for change items: toJson returns a new JSONObject holding only the
 * type given at construction under the key "type", for subclasses to add to.
 */
package com.evdelin.bap.biztrait.billbasic.changeInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 服务端修改项。子类在toJson中补充自己的内容；类型标记放在键"type"下。
 */
public abstract class BaseChangeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;

    public BaseChangeItem(String type) {
        this.type = type;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        object.put("type", type);
        return object;
    }
}
