/*
 * Listens to bill data events and records edits to the bill in two recorders kept in the
 * BillWorkSpace. A GlobalChangeInfo keeps the net added, updated and deleted rows of each
 * sub-table. A ServerChangeInfo keeps an ordered list of individual change items. Each edit method
 * looks both recorders up on every call and writes only to those present, so what the workspace
 * holds decides what gets recorded. The lifecycle hooks manage the global recorder: loading and
 * saving install a fresh one, adding stores null, and deleting or closing removes it.
 */
package com.evdelin.bap.biztrait.billbasic.changeInfo;

import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bap.biztrait.billbasic.BillBasicTraitListener;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitor;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitorListener;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bap.biztrait.billbasic.impl.BillState;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillDataChangRecordProcessor implements BillDataVisitorListener, BillBasicTraitListener {

    /**
     * Supplies the current sub-table row for subAttriChanged, which records whole rows in the
     * global record rather than single attributes.
     */
    private BillDataVisitor visitor;
    private BillWorkSpace billWorkSpace;
    /**
     * Selects which attributes of the bill's type count as sub-tables; handed to the row diff run
     * by updateKObject.
     */
    private KAnnotation subTableAnnotation;

    public BillDataChangRecordProcessor(BillDataVisitor visitor, BillWorkSpace billWorkSpace, KAnnotation subTableAnnotation) {
        this.visitor = visitor;
        this.billWorkSpace = billWorkSpace;
        this.subTableAnnotation = subTableAnnotation;
    }

    /**
     * Main-attribute changes go only to the server list, because GlobalChangeInfo holds sub-table
     * rows only; the new value is kept and the old one dropped.
     */
    @Override
    public void attriChanged(String mAttriName, KObject oldValue, KObject newValue) {
        ServerChangeInfo serverChangeInfo = (ServerChangeInfo) billWorkSpace.get("serverChangeInfo");
        if (serverChangeInfo != null) {
            MainAttributeChangeItem changeItem = new MainAttributeChangeItem(mAttriName, newValue);
            serverChangeInfo.putMainAttributeChangeItem(changeItem);
        }
    }

    @Override
    public void subAttriChanged(String mAttriName, String subAttriName, UUID subDataId, KObject oldValue, KObject newValue) {
        GlobalChangeInfo globalChangeInfo = (GlobalChangeInfo) billWorkSpace.get("globalChangeInfo");
        if (globalChangeInfo != null) {
            // The global record stores the whole current row, looked up by sub-table name and row
            // id, so later serialization carries every attribute of that row, not just the one
            // that changed.
            KObject kObject = visitor.getSubTableData(mAttriName, subDataId);
            globalChangeInfo.updateSubTableObject(mAttriName, kObject);
        }

        ServerChangeInfo serverChangeInfo = (ServerChangeInfo) billWorkSpace.get("serverChangeInfo");
        if (serverChangeInfo != null) {
            // The server item, by contrast, carries only this one attribute's new value.
            SubAttributeChangeItem changeItem = new SubAttributeChangeItem(mAttriName, subDataId, subAttriName, newValue);
            serverChangeInfo.putSubAttributeChangeItem(changeItem);
        }
    }

    @Override
    public void insert(String mAttriName, KObject kobject, boolean isLastRow, boolean isFirstRow, UUID beforeDataId) {
        GlobalChangeInfo globalChangeInfo = (GlobalChangeInfo) billWorkSpace.get("globalChangeInfo");
        if (globalChangeInfo != null) {
            globalChangeInfo.addSubTableObject(mAttriName, kobject);
        }

        ServerChangeInfo serverChangeInfo = (ServerChangeInfo) billWorkSpace.get("serverChangeInfo");
        if (serverChangeInfo != null) {
            // The position flags and the preceding row id go only into the server item; the global
            // record keeps just the row, keyed by its id.
            SubInsertRowChangeItem subTableItem = new SubInsertRowChangeItem(mAttriName, kobject, isLastRow, isFirstRow, beforeDataId);
            serverChangeInfo.putSubInsertRowChangeItem(subTableItem);
        }
    }

    @Override
    public void delete(String mAttriName, UUID subDataId, KObject kobject) {
        GlobalChangeInfo globalChangeInfo = (GlobalChangeInfo) billWorkSpace.get("globalChangeInfo");
        if (globalChangeInfo != null) {
            // The global record needs the row object to keep it in its delete set, while the
            // server item below needs only the row id.
            globalChangeInfo.removeSubTableObject(mAttriName, kobject);
        }

        ServerChangeInfo serverChangeInfo = (ServerChangeInfo) billWorkSpace.get("serverChangeInfo");
        if (serverChangeInfo != null) {
            SubDeleteRowChangeItem subTableItem = new SubDeleteRowChangeItem(mAttriName, subDataId);
            serverChangeInfo.putSubDeleteRowChangeItem(subTableItem);
        }
    }

    @Override
    public void updateKObject(KObject oldValue, KObject newValue) {
        GlobalChangeInfo globalChangeInfo = (GlobalChangeInfo) billWorkSpace.get("globalChangeInfo");
        if (globalChangeInfo != null) {
            // Cleared first so the record holds only the difference between oldValue and newValue,
            // with nothing left from edits made before the replacement.
            globalChangeInfo.clear();
            generateGlobalChangeInfoByUpdateKObject(oldValue, newValue, subTableAnnotation, globalChangeInfo);
        }
    }

    /**
     * Diffs every array-typed sub-table attribute, pairing rows by their "id" UUID: unmatched old
     * rows are removed, matched rows that differ by BiztraitUtil.equalsSubBizObject are updated
     * with the new row, and unmatched new rows are added. Example: old rows A,B and new rows B',C
     * give remove A, update B' if it differs from B, add C. The attribute list comes from
     * oldValue's type, and newValue is read with the same attribute names.
     */
    public static void generateGlobalChangeInfoByUpdateKObject(final KObject oldValue, final KObject newValue, KAnnotation subTableAnnotation, GlobalChangeInfo globalChangeInfo) {
        KClass kclass = oldValue.getType();
        List<Attribute> subTableAttributes = kclass.getPresentAttributes(subTableAnnotation);

        for (int i = 0; i < subTableAttributes.size(); i++) {
            Attribute subTableAttribute = subTableAttributes.get(i);
            // Attributes of non-array type are skipped and produce no entries.
            if (subTableAttribute.getType().isArray()) {
                KObject[] oldDatas = oldValue.get(subTableAttribute.getName()).toArray();
                KObject[] newDatas = newValue.get(subTableAttribute.getName()).toArray();

                Set<UUID> existsNewIds = new HashSet<>();
                KObject oldKobject, newKobject;
                UUID oldId, newId;
                boolean isDeleted, isUpdated;
                for (int j = 0; j < oldDatas.length; j++) {
                    oldKobject = oldDatas[j];
                    // Each old row needs a non-null id, since equals is called on it.
                    oldId = oldKobject.getUuid("id");
                    isDeleted = true;
                    isUpdated = false;

                    newKobject = null;
                    newId = null;
                    // Linear search, so the diff makes up to old-rows times new-rows comparisons;
                    // the break means only the first new row with a matching id is compared.
                    for (int k = 0; k < newDatas.length; k++) {
                        newKobject = newDatas[k];
                        newId = newKobject.getUuid("id");
                        if (oldId.equals(newId)) {
                            isDeleted = false;
                            if (!BiztraitUtil.equalsSubBizObject(oldKobject, newKobject)) {
                                isUpdated = true;
                            }
                            // Matched ids are remembered so the add pass below skips them; a
                            // second new row repeating this id is skipped there too.
                            existsNewIds.add(newId);
                            break;
                        }
                    }

                    if (isDeleted) {
                        // When the record was cleared beforehand, as updateKObject does, this
                        // lands in the delete set.
                        globalChangeInfo.removeSubTableObject(subTableAttribute.getName(), oldKobject);
                    }

                    if (isUpdated) {
                        // newKobject still holds the matched row here, because the inner loop
                        // breaks on the match and isUpdated is set only in that branch.
                        globalChangeInfo.updateSubTableObject(subTableAttribute.getName(), newKobject);
                    }
                }

                for (int k = 0; k < newDatas.length; k++) {
                    newKobject = newDatas[k];
                    newId = newKobject.getUuid("id");
                    if (!existsNewIds.contains(newId)) {
                        globalChangeInfo.addSubTableObject(subTableAttribute.getName(), newKobject);
                    }
                }
            }
        }
    }

    @Override
    public boolean beforeAdd() {
        // 单据在添加数据前，清空全局变更记录集
        billWorkSpace.put("globalChangeInfo", null);
        // Marks the bill as being added; beforeLoad and afterSave set load instead.
        billWorkSpace.put("billState", BillState.add);
        return true;
    }

    @Override
    public boolean beforeLoad(UUID bizDataId) {
        // 单据加载数据前，建立空的全局变更(GlobalChangeInfo)到工作空间
        GlobalChangeInfo globalChangeInfo = new GlobalChangeInfo();
        // A new empty record per load means changes are tracked relative to the data just loaded.
        billWorkSpace.put("globalChangeInfo", globalChangeInfo);
        billWorkSpace.put("billState", BillState.load);
        return true;
    }

    @Override
    public void afterSave() {
        // 单据在保存数据后，重新初始化变更记录器，相当于重新加载数据
        GlobalChangeInfo globalChangeInfo = new GlobalChangeInfo();
        billWorkSpace.put("globalChangeInfo", globalChangeInfo);
        billWorkSpace.put("billState", BillState.load);
    }

    /**
     * After this, the edit methods find no GlobalChangeInfo and record only to a ServerChangeInfo,
     * if one is present.
     */
    @Override
    public void afterDelete() {
        // 单据在删除数据后，移除变更记录集变量
        billWorkSpace.remove("globalChangeInfo");
    }

    @Override
    public void afterClose() {
        // 单据在关闭后，移除变更记录集变量
        billWorkSpace.remove("globalChangeInfo");
    }
}
