/*
 * Holds the net row changes of a bill's sub-tables in three maps of added, updated and deleted
 * rows, each keyed by sub-table attribute name and then by row id. The write methods keep the sets
 * consistent. Updating a row still in the add set replaces it there, so it stays an add. Removing
 * an added row just drops it, and removing any other row takes it out of the update set and puts
 * it in the delete set. Per-table getters return arrays, and toJson and fromJson move the whole
 * record to and from JSON.
 */
package com.evdelin.bap.biztrait.billbasic.changeInfo;

import com.evdelin.bap.biztrait.billbasic.web.BizObjectSerializer;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.json.JSONObjectUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 变更数据处理器
 */
public class GlobalChangeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 存放子表添加行的数据
     */
    private Map<String, Map<UUID, KObject>> tableAddObjects = new HashMap<>();
    /**
     * 存放子表更新行的数据
     */
    private Map<String, Map<UUID, KObject>> tableUpdateObjects = new HashMap<>();
    /**
     * 存放子表删除行的数据,子表可没有存放数据的情况
     */
    private Map<String, Map<UUID, KObject>> tableDeleteObjects = new HashMap<>();

    /**
     * 添加子表行数据
     *
     * @param mainAttriName
     * @param kObject
     */
    public void addSubTableObject(String mainAttriName, KObject kObject) {
        if (tableAddObjects.get(mainAttriName) == null) {
            tableAddObjects.put(mainAttriName, new HashMap<UUID, KObject>());
        }

        // The key is the row's "id" attribute, so adding the same row twice keeps only the latest
        // object.
        tableAddObjects.get(mainAttriName).put(kObject.getUuid("id"), kObject);
    }

    /**
     * 更新子表行数据
     *
     * @param mainAttriName
     * @param kObject
     */
    public void updateSubTableObject(String mainAttriName, KObject kObject) {
        // A row added and then edited stays an add, holding its latest state, and never enters the
        // update set.
        if (tableAddObjects.get(mainAttriName) != null && tableAddObjects.get(mainAttriName).containsKey(kObject.getUuid("id"))) {
            tableAddObjects.get(mainAttriName).put(kObject.getUuid("id"), kObject);
            return;
        }

        if (tableUpdateObjects.get(mainAttriName) == null) {
            tableUpdateObjects.put(mainAttriName, new HashMap<UUID, KObject>());
        }

        tableUpdateObjects.get(mainAttriName).put(kObject.getUuid("id"), kObject);
    }

    /**
     * 删除子表行数据
     *
     * @param mainAttriName
     * @param kObject
     */
    public void removeSubTableObject(String mainAttriName, KObject kObject) {
        // Adding and then removing a row leaves it in no set at all.
        if (tableAddObjects.get(mainAttriName) != null && tableAddObjects.get(mainAttriName).containsKey(kObject.getUuid("id"))) {
            tableAddObjects.get(mainAttriName).remove(kObject.getUuid("id"));
            return;
        }

        if (tableUpdateObjects.get(mainAttriName) != null && tableUpdateObjects.get(mainAttriName).containsKey(kObject.getUuid("id"))) {
            tableUpdateObjects.get(mainAttriName).remove(kObject.getUuid("id"));
        }

        // Every other removal, whether or not the row had been updated, ends in the delete set
        // with the object passed in; removing the same id again just overwrites it.
        if (tableDeleteObjects.get(mainAttriName) == null) {
            tableDeleteObjects.put(mainAttriName, new HashMap<UUID, KObject>());
        }

        tableDeleteObjects.get(mainAttriName).put(kObject.getUuid("id"), kObject);
    }

    /**
     * Returns null when the sub-table was never touched, but an empty array when rows were
     * recorded and all taken out again, because the inner map remains.
     */
    public KObject[] getSubTableAddObjects(String mainAttriName) {
        if (tableAddObjects.get(mainAttriName) == null) {
            return null;
        }

        return tableAddObjects.get(mainAttriName).values().toArray(new KObject[tableAddObjects.get(mainAttriName).size()]);
    }

    public KObject[] getSubTableUpdateObjects(String mainAttriName) {
        if (tableUpdateObjects.get(mainAttriName) == null) {
            return null;
        }

        return tableUpdateObjects.get(mainAttriName).values().toArray(new KObject[tableUpdateObjects.get(mainAttriName).size()]);
    }

    public KObject[] getSubTableDeleteObjects(String mainAttriName) {
        if (tableDeleteObjects.get(mainAttriName) == null) {
            return null;
        }

        return tableDeleteObjects.get(mainAttriName).values().toArray(new KObject[tableDeleteObjects.get(mainAttriName).size()]);
    }

    /**
     * 清空变量所有记录
     */
    public void clear() {
        tableAddObjects.clear();
        tableUpdateObjects.clear();
        tableDeleteObjects.clear();
    }

    /**
     * Writes all three keys even when empty, each mapping sub-table name to an object from row id
     * string to the serialized row.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONObject tableJsons = toJsonProcessOneCollections(tableAddObjects);
        json.put("tableAddObjects", tableJsons);

        tableJsons = toJsonProcessOneCollections(tableUpdateObjects);
        json.put("tableUpdateObjects", tableJsons);

        tableJsons = toJsonProcessOneCollections(tableDeleteObjects);
        json.put("tableDeleteObjects", tableJsons);

        return json;
    }

    private JSONObject toJsonProcessOneCollections(Map<String, Map<UUID, KObject>> objects) {
        JSONObject tableJsons = new JSONObject();
        Iterator<Map.Entry<String, Map<UUID, KObject>>> it = objects.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Map<UUID, KObject>> entry = it.next();
            String tableName = entry.getKey();
            Map<UUID, KObject> map = entry.getValue();
            JSONObject oneTableJson = new JSONObject();
            tableJsons.put(tableName, oneTableJson);

            Iterator<Map.Entry<UUID, KObject>> it1 = map.entrySet().iterator();
            while (it1.hasNext()) {
                Map.Entry<UUID, KObject> entry1 = it1.next();
                UUID rowId = entry1.getKey();
                KObject bizData = entry1.getValue();
                BizObjectSerializer serializer = new BizObjectSerializer(bizData);
                // Each row is stored as a JSON string rather than a nested object, so fromJson
                // reads it back with getString and parses it again.
                String value = serializer.serialize().toString();
                oneTableJson.put(rowId.toString(), value);
            }
        }

        return tableJsons;
    }


    /**
     * Merges into the current maps without clearing them; a sub-table present in the JSON replaces
     * that sub-table's whole map. Null or empty input changes nothing.
     */
    public void fromJson(String value) {
        if (value == null || "".equals(value)) {
            return;
        }

        JSONObject json = new JSONObject(value);
        fromJsonProcessOneCollections(json, "tableAddObjects", tableAddObjects);
        fromJsonProcessOneCollections(json, "tableUpdateObjects", tableUpdateObjects);
        fromJsonProcessOneCollections(json, "tableDeleteObjects", tableDeleteObjects);
    }

    private void fromJsonProcessOneCollections(JSONObject json, String collectionName, Map<String, Map<UUID, KObject>> collection) {
        // org.json's getJSONObject throws JSONException when the key is missing, so the input
        // needs all three collection keys, as toJson writes them.
        JSONObject tableJsons = json.getJSONObject(collectionName);
        Iterator<String> it = tableJsons.keys();
        while (it.hasNext()) {
            String tableName = it.next();
            JSONObject oneTableJson = tableJsons.getJSONObject(tableName);
            Map<UUID, KObject> map = new HashMap<>();
            collection.put(tableName, map);

            Iterator<String> it1 = oneTableJson.keys();
            while (it1.hasNext()) {
                String rowId = it1.next();
                String bizData = oneTableJson.getString(rowId);
                KObject value = (KObject) JSONObjectUtils.toObject(bizData);
                // Row keys are turned back into UUIDs; UUID.fromString throws on a key that is not
                // in UUID form.
                map.put(UUID.fromString(rowId), value);
            }
        }
    }
}
