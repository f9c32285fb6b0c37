/*
 * Collects change items of all four kinds in one list in arrival order and serializes them as a
 * JSONArray of each item's own toJson output, keeping that order.
 */
package com.evdelin.bap.biztrait.billbasic.changeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ServerChangeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<BaseChangeItem> changeItems = new ArrayList<>();

    public void putMainAttributeChangeItem(MainAttributeChangeItem item) {
        changeItems.add(item);
    }

    public void putSubAttributeChangeItem(SubAttributeChangeItem item) {
        changeItems.add(item);
    }

    public void putSubInsertRowChangeItem(SubInsertRowChangeItem item) {
        changeItems.add(item);
    }

    public void putSubDeleteRowChangeItem(SubDeleteRowChangeItem item) {
        changeItems.add(item);
    }

    /**
     * Declared to return Object, but the value is always a JSONArray.
     */
    public Object toJson() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < changeItems.size(); i++) {
            array.put(changeItems.get(i).toJson());
        }
        return array;
    }
}
