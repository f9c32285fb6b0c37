/*
 * Records a bill's sub-table changes for undo and redo: added and updated rows are kept whole, and
 * deleted rows are kept only by their "id". generateSubDatasChangeInfoByUpdateKObject compares the
 * before and after versions of the main object and fills the three maps through the add, update
 * and remove methods. Callers then read the maps back for one sub-table attribute name at a time.
 * toJson and fromJson move the same three maps to and from a JSON object with the keys
 * tableAddObjects, tableUpdateObjects and tableDeleteObjects. The maps are plain HashMaps, shared
 * by every method without locking.
 */
package com.evdelin.bap.biztrait.billbasic.changeInfo;

import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.json.JSONObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类用于保存主表子表增删改的数据，为了尽量减少 Undo 时传送的对象数量，采用如下方式进行保存新增、 修改、删除的数据。
 */
public class SubDatasChangeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keyed by the main object's sub-table attribute name. A key exists only after a row has been
     * recorded for it, so the getters return null rather than an empty array for a table that was
     * never touched.
     */
    private Map<String, List<KObject>> tableAddObjects = new HashMap<String, List<KObject>>();

    private Map<String, List<KObject>> tableUpdateObjects = new HashMap<String, List<KObject>>();

    /**
     * A deleted row is recorded as its "id" value, not as the row itself.
     */
    private Map<String, List<UUID>> tableDeleteObjects = new HashMap<String, List<UUID>>();

    /** 数据单据的子表发生新增数据 */
    public void addSubTableObject(String mainAttriName, KObject kObject) {
        // The list is created on the first row for this table. Later calls append to it, so a row
        // passed twice is recorded twice.
        if (tableAddObjects.get(mainAttriName) == null) {
            tableAddObjects.put(mainAttriName, new ArrayList<KObject>());
        }
        tableAddObjects.get(mainAttriName).add(kObject);
    }

    /** 更新数据单据的子表数据 */
    public void updateSubTableObject(String mainAttriName, KObject kObject) {
        if (tableUpdateObjects.get(mainAttriName) == null) {
            tableUpdateObjects.put(mainAttriName, new ArrayList<KObject>());
        }
        tableUpdateObjects.get(mainAttriName).add(kObject);
    }

    /** 删除数据单据子表的数据 */
    public void removeSubTableObject(String mainAttriName, KObject kObject) {
        if (tableDeleteObjects.get(mainAttriName) == null) {
            tableDeleteObjects.put(mainAttriName, new ArrayList<UUID>());
        }
        tableDeleteObjects.get(mainAttriName).add(kObject.getUuid("id"));
    }

    public KObject[] getSubTableAddObjects(String mainAttriName) {
        // Returns null, not an empty array, when nothing was recorded for this table name, so
        // callers must check for null.
        if (tableAddObjects.get(mainAttriName) == null) {
            return null;
        }
        return tableAddObjects.get(mainAttriName).toArray(new KObject[tableAddObjects.get(mainAttriName).size()]);
    }

    public KObject[] getSubTableUpdateObjects(String mainAttriName) {
        if (tableUpdateObjects.get(mainAttriName) == null) {
            return null;
        }
        return tableUpdateObjects.get(mainAttriName).toArray(new KObject[tableUpdateObjects.get(mainAttriName).size()]);
    }

    public UUID[] getSubTableDeleteObjects(String mainAttriName) {
        if (tableDeleteObjects.get(mainAttriName) == null) {
            return null;
        }
        return tableDeleteObjects.get(mainAttriName).toArray(new UUID[tableDeleteObjects.get(mainAttriName).size()]);
    }

    /**
     * Empties all three maps. Without this, generateSubDatasChangeInfoByUpdateKObject and fromJson
     * add to whatever is already held.
     */
    public void clear() {
        tableAddObjects.clear();
        tableUpdateObjects.clear();
        tableDeleteObjects.clear();
    }

    /**
     * All three keys are always written, and an empty map becomes an empty JSON object. fromJson
     * depends on this because it reads each key with getJSONObject.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONObject tableJsons =  toJsonProcessOneCollections(tableAddObjects);
        json.put("tableAddObjects", tableJsons);
        tableJsons =  toJsonProcessOneCollections(tableUpdateObjects);
        json.put("tableUpdateObjects", tableJsons);
        tableJsons =  toJsonProcessDeleteCollections(tableDeleteObjects);
        json.put("tableDeleteObjects", tableJsons);
        return json;
    }

    private JSONObject toJsonProcessOneCollections(Map<String, List<KObject>> objects) {
        JSONObject tableJsons = new JSONObject();
        Iterator<Map.Entry<String, List<KObject>>> it = objects.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, List<KObject>> entry =it.next();
            String tableName = entry.getKey();
            List<KObject>  list = entry.getValue();
            JSONArray oneTableJson = new JSONArray();
            tableJsons.put(tableName, oneTableJson);
            Iterator<KObject> it1 = list.iterator();
            while(it1.hasNext()) {
                KObject bizData =  it1.next();
                // Each row is stored as its JSON text, a string element rather than a nested
                // object. fromJson reverses this with toString and JSONObjectUtils.toObject.
                String value = JSONObjectUtils.toJson(bizData, false, false).toString();
                oneTableJson.put(value);
            }
        }
        return tableJsons;
    }

    private JSONObject toJsonProcessDeleteCollections(Map<String, List<UUID>> objects) {
        JSONObject tableJsons = new JSONObject();
        Iterator<Map.Entry<String, List<UUID>>> it = objects.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, List<UUID>> entry =it.next();
            String tableName = entry.getKey();
            List<UUID>  list = entry.getValue();
            JSONArray oneTableJson = new JSONArray();
            tableJsons.put(tableName, oneTableJson);
            Iterator<UUID> it1 = list.iterator();
            while(it1.hasNext()) {
                UUID id =  it1.next();
                // The UUID objects are written into the JSON text in their string form.
                // fromJsonProcessDeleteCollections reads them with getString and parses them back
                // with UUID.fromString.
                oneTableJson.put(id);
            }
        }
        return tableJsons;
    }


    /**
     * Null or empty input leaves the maps unchanged. Otherwise parsed tables go into the existing
     * maps: a table name found in the JSON replaces that table's list, and other tables already
     * held are kept.
     */
    public void fromJson(String value) {
        if (value == null || "".equals(value)) {
            return;
        }
        JSONObject json = new JSONObject(value);
        // If one of the three keys is missing, getJSONObject throws a JSONException.
        fromJsonProcessOneCollections(json, "tableAddObjects", tableAddObjects);
        fromJsonProcessOneCollections(json, "tableUpdateObjects", tableUpdateObjects);
        fromJsonProcessDeleteCollections(json, "tableDeleteObjects", tableDeleteObjects);
    }

    private void fromJsonProcessOneCollections(JSONObject json, String collectionName, Map<String, List<KObject>> collection) {
        JSONObject tableJsons = json.getJSONObject(collectionName);
        Iterator<String> it = tableJsons.keys();
        while(it.hasNext()) {
            String tableName = it.next();
            JSONArray oneTableJson =  tableJsons.getJSONArray(tableName);
            List<KObject> list =new ArrayList<KObject>();
            collection.put(tableName, list);
            for (int i = 0; i < oneTableJson.length(); i++) {
                // toJson 中每条数据以字符串形式写入
                Object bizData = oneTableJson.get(i);
                // The cast expects every string to decode to a KObject.
                KObject value = (KObject) JSONObjectUtils.toObject(bizData.toString());
                list.add(value);
            }
        }
    }

    private void fromJsonProcessDeleteCollections(JSONObject json, String collectionName, Map<String, List<UUID>> collection) {
        JSONObject tableJsons = json.getJSONObject(collectionName);
        Iterator<String> it = tableJsons.keys();
        while(it.hasNext()) {
            String tableName = it.next();
            JSONArray oneTableJson =  tableJsons.getJSONArray(tableName);
            List<UUID> list =new ArrayList<UUID>();
            collection.put(tableName, list);
            for (int i = 0; i < oneTableJson.length(); i++) {
                String idString = oneTableJson.getString(i);
                UUID id = UUID.fromString(idString);
                list.add(id);
            }
        }
    }

    /**
     * 根据编辑前后的KObject判断主子表增删改数据情况，并将数据加入本对象中，用于undo功能的撤销及重做
     *
     * @param oldValue
     *            kobject 编辑前的数据
     * @param newValue
     *            kobject 编辑后的数据
     */
    public void generateSubDatasChangeInfoByUpdateKObject(KObject oldValue, KObject newValue,
        KAnnotation subTableAnnotation) {
        // The sub-table attributes come from oldValue's type only, and newValue is read by the
        // same attribute names.
        KClass kclass = oldValue.getType();
        List<Attribute> subTableAttributes = kclass.getPresentAttributes(subTableAnnotation);
        for (int i = 0; i < subTableAttributes.size(); i++) {
            Attribute subTableAttribute = subTableAttributes.get(i);
            if (!subTableAttribute.getType().isArray()) {
                continue;// 判断属性是否是数组对象，不是则直接跳过
            }
            KObject[] oldDatas = oldValue.get(subTableAttribute.getName()).toArray();
            KObject[] newDatas = newValue.get(subTableAttribute.getName()).toArray();
            // Holds the ids of new rows that matched an old row. The add pass below treats any new
            // row whose id is not in this set as inserted.
            Set<UUID> existsNewIds = new HashSet<UUID>();
            // 进行删除和更新的判断
            for (int j = 0; j < oldDatas.length; j++) {
                KObject oldKobject = oldDatas[j];
                UUID oldId = oldKobject.getUuid("id");
                boolean isDeleted = true;
                boolean isUpdated = false;
                KObject newKobject = null;
                UUID newId = null;
                // Scans the new rows in order for the old row's id and stops at the first match.
                for (int k = 0; k < newDatas.length; k++) {
                    newKobject = newDatas[k];
                    newId = newKobject.getUuid("id");
                    if (oldId.equals(newId)) {
                        isDeleted = false;
                        // A matched row counts as updated only when
                        // BiztraitUtil.equalsSubBizObject reports that the two versions differ.
                        // The row is then recorded in its new form.
                        if (!BiztraitUtil.equalsSubBizObject(oldKobject, newKobject)) {
                            isUpdated = true;
                        }
                        existsNewIds.add(newId);
                        break;
                    }
                }
                // Example: old rows have ids A and B, new rows are a changed B and a C. A is
                // recorded as deleted, B as updated with its new version, and C is added by the
                // loop below because its id never matched.
                if (isDeleted) {
                    this.removeSubTableObject(subTableAttribute.getName(), oldKobject);
                }
                if (isUpdated) {
                    this.updateSubTableObject(subTableAttribute.getName(), newKobject);
                }
            }
            // 进行新增数据的判断，并将其加入新增集合
            for (int k = 0; k < newDatas.length; k++) {
                KObject newKobject = newDatas[k];
                UUID newId = newKobject.getUuid("id");
                // Any new row whose id equals a matched row's id is skipped as well, so a
                // duplicated id in newDatas produces no add.
                if (!existsNewIds.contains(newId)) {
                    this.addSubTableObject(subTableAttribute.getName(), newKobject);
                }
            }
        }
    }

}
