/*
 * Extends the generic import with bill main-table behaviour: it stamps audit fields and a "save"
 * billState on each row's object, writes a log record after each object is persisted, and at the
 * end of the import rolls up error flags per main-table id. importFinish resolves the imported
 * KClass by name and reads the current ImportWorkSpace, where each sheet's rows line up by index
 * with its business objects. analyzeImportDatas classifies each sheet with isThisKClassMainTable
 * or isThisKClassSubTable and fills a map from main id to error flag. doFinishProcess then prints
 * that map.
 */
package com.evdelin.bap.biztrait.importprocess;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.log.service.LogService;
import com.evdelin.bcp.commonImport.ImportBusinessProcessor;
import com.evdelin.bcp.commonImport.internal.ImportWorkSpace;
import com.evdelin.bcp.commonImport.internal.ImportWorkSpaceHolder;
import com.evdelin.bcp.core.context.AminoContextHolder;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 单据主表的导入业务逻辑处理器
 *
 */
public class BillMainTableImportBusinessProcessor extends ImportBusinessProcessor{

    /**
     * Log class used to create one log record per persisted object in afterKobjectPersistence.
     */
    @Autowired
    @Qualifier("com.evdelin.bap.log.datamodel.Log")
    KClass logKClass;

    @Autowired
    @Qualifier("com.evdelin.bap.log.internal.service.LogServiceImpl")
    LogService logService;

    /**
     * Annotation that marks the sub-table attributes of a main KClass; isThisKClassSubTable reads
     * the element types of those array attributes to recognise sub-table sheets.
     */
    @Autowired
    @Qualifier("com.evdelin.bap.biztrait.datamodel.SubTableAnnotation")
    protected KAnnotation subTableAnnotation;

    /**
     * 在每个Kobject的默认属性赋值后
     */
    @Override
    protected boolean  afterInitAttributesValue(KClass kclass, JSONObject rowJsonObject,KObject kobject, boolean createSign){
        // Creation time, creator and org are set only when the object is being created, while
        // modifyTime, modifier and billState are set on both create and update.
        if(createSign){
            kobject.set("createTime",new Date());
            KObject creator = AminoContextHolder.getContext().getStaff();
            if (creator == null||creator.isNull()) {
                // 如果staff属性的值为null，则表示当前的操作人不是员工，所以不处理，否则可能抛异常
            } else {
                kobject.set("creator", creator);
            }

            KObject org = AminoContextHolder.getContext().getOrganization();
            if (org == null||org.isNull()) {
                // 如果当前操作人不属于任何组织，所以不处理，否则可能抛异常
            } else {
                kobject.set("org", org);
            }
        }
        kobject.set("modifyTime",new Date());
        KObject modifier = AminoContextHolder.getContext().getStaff();
        if (modifier == null||modifier.isNull()) {
            // 如果staff属性的值为null，则表示当前的操作人不是员工，所以不处理，否则可能抛异常
        } else {
            kobject.set("modifier", modifier);
        }

        // Every imported row's object leaves this hook in the "save" bill state, whatever state it
        // had before.
        kobject.set("billState","save");
        return super.afterInitAttributesValue(kclass,rowJsonObject,kobject,createSign);
    }

    /**
     * 在每个Kobject持久化成功后。我们添加日志
     */
    @Override
    protected boolean afterKobjectPersistence(KClass kclass,
                                              JSONObject rowJsonObject, KObject kobject,
                                              boolean createSign) {
        // The log is tied to the object by its id and to the module by the KClass name; only the
        // content text differs between create and update.
        KObject log = logKClass.newInstance();
        log.set("module",kclass.getName());
        log.set("businessObjectId",kobject.get("id"));
        String _logContent = null;
        if (createSign) { // 创建的时候记录不同的日志内容
            _logContent = "新建了一条单据数据!";
        } else {
            _logContent = "修改了一条单据数据!";
        }
        log.set("logContent",_logContent);
        String _logExtend = "";
        log.set("extendData",_logExtend);
        logService.addLog(log);

        return super.afterKobjectPersistence(kclass,rowJsonObject,kobject,createSign);
    }


    /**
     * 导入流程结束时被调用，kclassName被注入作为参数
     */
    @Override
    public void importFinish(String kclassName){
        super.importFinish(kclassName);
        // The parent's finishing work runs first, then the KClass is looked up in the metadata
        // context by the injected name.
        KClass kclass = (KClass) Amino.getMetadataRuntime().getApplicationMetadataContext().getBean(kclassName);

        Map<UUID,Boolean> rowErrorSigns = analyzeImportDatas(kclass);
        doFinishProcess(kclass,rowErrorSigns);
    }

    /**
     * 根据解析到的数据对数据对象进行处理前的分析
     * 获取每一行正常导入和导入失败的信息，以便分析导入是否正常完成
     * 如果有子表子表中有存在有一个行失败，那么认为主表导入失败。
     */
    protected Map<UUID,Boolean> analyzeImportDatas(KClass kclass){

        ImportWorkSpace workspace = ImportWorkSpaceHolder.currentWorkSpace();

        JSONArray allDatas = workspace.getAllDatas();
        Map<String,List<KObject>> allBizDatas = workspace.getAllBizDatas();

        /**
         * key为主表ID，value为其下属子表行是否有导入失败的情况
         * true表示有，false表示没有
         */
        Map<UUID,Boolean> rowErrorSigns = new HashMap<UUID,Boolean>();

        // Each sheet carries a "kclassName" and a "rows" array, and its business objects are
        // looked up under that same name.
        for (int i = 0; i < workspace.getAllDatas().length(); i++) {

            JSONObject sheetJson = allDatas.getJSONObject(i);
            String sheetKClassName =  sheetJson.getString("kclassName");
            List<KObject> bizDatas = allBizDatas.get(sheetKClassName);

            JSONArray rowJsonArray = sheetJson.getJSONArray("rows");
            for (int j = 0; j < rowJsonArray.length(); j++) {
                JSONObject rowJsonObject = rowJsonArray.getJSONObject(j);
                // Assumes the business object list for the sheet has the same order and length as
                // its JSON rows, so row j maps to object j.
                KObject bizData = bizDatas.get(j);

                // A main row's flag is joined with what its sub rows already set, so the order of
                // the sheets does not matter.
                if (isThisKClassMainTable(kclass,sheetKClassName)){ // 目标KClass就是主表
                    UUID id = bizData.getUuid("id");
                    // optBoolean yields false when the row has no "errorSign", so rows without the
                    // key count as successful.
                    Boolean errorSign = rowJsonObject.optBoolean("errorSign");
                    rowErrorSigns.merge(id,errorSign,Boolean::logicalOr);
                }else if (isThisKClassSubTable(kclass,sheetKClassName)){ // 目标KClass就是子表
                    // A sub-row reaches its main row only through its "master" reference, and its
                    // flag is stored under the master's id.
                    KObject master = bizData.get("master");
                    Boolean errorSign = rowJsonObject.optBoolean("errorSign");
                    UUID masterId = master.getUuid("id");
                    Boolean masterErrorSign =rowErrorSigns.get(masterId);
                    // The first sub-row seen for a master adds a false entry, so the master
                    // appears in the result even when all its sub-rows succeed. Example: sub-rows
                    // A1 false and A2 true give A true, and a later main row A with false keeps A
                    // true through logicalOr.
                    if(masterErrorSign==null){
                        rowErrorSigns.put(masterId,false);
                        masterErrorSign = false;
                    }
                    if(errorSign){
                        rowErrorSigns.put(masterId,true);
                    }
                }
            }
        }

        return rowErrorSigns;
    }

    /**
     * 根据导入情况进行收尾工作，目前仅输出每个主表数据的导入错误标记
     */
    protected void doFinishProcess(KClass kclass,Map<UUID,Boolean> rowErrorSigns){
        // Only reports the flags; nothing is rolled back or changed here.
        Iterator<Map.Entry<UUID,Boolean>> it = rowErrorSigns.entrySet().iterator();
        while (it.hasNext()){

            Map.Entry<UUID,Boolean> entry = it.next();
            UUID id = entry.getKey();
            Boolean errorSign = entry.getValue();

            System.out.println("----------"+id+":"+errorSign);
        }
    }

    /**
     * A sheet belongs to the main table only when its kclassName equals the KClass name exactly.
     */
    protected boolean isThisKClassMainTable(KClass kclass,String sheetKClassName){
        return kclass.getName().equals(sheetKClassName);
    }

    /**
     * A sheet is a sub-table only when some annotated attribute is an array whose component KClass
     * has the sheet's name. Non-array annotated attributes are skipped, and no match returns
     * false.
     */
    protected boolean isThisKClassSubTable(KClass kclass,String sheetKClassName){
        List<Attribute> subTableAttributes = kclass.getPresentAttributes(subTableAnnotation);
        for (int i = 0; i < subTableAttributes.size(); i++) {
            Attribute subTableAttribute = subTableAttributes.get(i);
            if (subTableAttribute.getType().isArray()){
                // 是数组
                KClass subTableBizDataClass = subTableAttribute.getType().getComponentType().get();
                // 子表对象就是数组的类型
                if (subTableBizDataClass.getName().equals(sheetKClassName)){
                    return true;
                }
            }
        }
        return false;
    }
}
