/*
 * Handles the POST /biztype/simpleBatchUpdate request. It checks the request model, finds the
 * Biztype bean named by defineName in the Amino application metadata context and turns the string
 * ids into UUIDs. It then builds a map from attribute name to value, where map- or array-typed
 * attributes given as JSON text become converted objects. The ids and values go to
 * BatchUpdateService.simpleBatchUpdate, and the method returns true. Every rejected input surfaces
 * as a RuntimeException.
 */
package com.evdelin.bap.biztrait.batchupdate;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bcp.biz.Biztype;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.json.JSONObjectUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class BapBatchUpdateController {
	
	@Autowired
	BatchUpdateService batchUpdateService;
	
	@ResponseBody
	@RequestMapping(value="/biztype/simpleBatchUpdate",method=RequestMethod.POST,consumes="application/json")
	@CrossOrigin
	public Boolean invoke(@RequestBody BapBatchUpdateModel bapBatchUpdateModel) {
		// The checks run in order: defineName, then ids, then attributes. The first failing check
		// throws before any lookup or update; StringUtils.isEmpty treats both null and "" as
		// missing.
		if (StringUtils.isEmpty(bapBatchUpdateModel.getDefineName()))
			throw new RuntimeException("defineName must be set!");
		if (bapBatchUpdateModel.getBizDataIds() == null || 
				bapBatchUpdateModel.getBizDataIds().size() == 0) {
			throw new RuntimeException("bizDataIds must be set!"); 
		}
		if (bapBatchUpdateModel.getAttributeNameAndValues() == null || 
				bapBatchUpdateModel.getAttributeNameAndValues().size() == 0) {
			throw new RuntimeException("attributeNameAndValues must be set!"); 
		}
		//查出需要更新的Biztype
		Biztype bizType = Amino.getApplicationMetadataContext().getBean(bapBatchUpdateModel.getDefineName(),Biztype.class);
		List<UUID> bizDataIds = new ArrayList<UUID>();
		//需要更新的数据的ID
		for (int i=0; i< bapBatchUpdateModel.getBizDataIds().size(); i++) {
			// Ids are converted in request order, so the list passed to the service keeps that
			// order.
			UUID id = Convert.toUUID(bapBatchUpdateModel.getBizDataIds().get(i));
			bizDataIds.add(id);
		}
		//需要更新的属性名别名及其值
		Map<String,Object> attributeNameAndValues = new HashMap<String, Object>();
		
		KClass kclass = bizType.getType();
		// Attribute types are resolved on the extendable form of the class, the same conversion
		// simpleBatchUpdate applies before loading records.
		kclass = BiztraitUtil.getExtendableBean(kclass);
		
		for(Map.Entry<String, String> entry : bapBatchUpdateModel.getAttributeNameAndValues().entrySet()) {
			String attriName = entry.getKey();
			String attriValue = entry.getValue();
			
			// By default the raw string, or null, is stored. It is replaced only for map or array
			// attributes whose text starts with "{" or "[". For example, "[1,2]" on an array
			// attribute is parsed, while "abc" on the same attribute is passed on unchanged.
			Object value = attriValue;
			
			KClass attriType = kclass.getAttribute(attriName).getType();
			
			if (attriType.isMap() || attriType.isArray()) {
				//如果待更新的属性是Map或者数组，则将其值转换为一个KObject
				if(attriValue != null && (attriValue.startsWith("{") || attriValue.startsWith("["))) {
					//非空则构建替换值
					try {
					    // JsonProcessingException is a subclass of IOException; both are rethrown
					    // naming the attribute, which aborts the whole batch before any record is
					    // touched.
					    JsonNode jsonAttriValue = JSONObjectUtils.getMapper().readTree(attriValue);
					    KObject dataObject = JSONObjectUtils.toObject(jsonAttriValue,attriType);
					    // The stored value is whatever replaceOneAttrubuteRelateObject returns for
					    // the parsed object, not the parsed KObject itself.
					    value = BiztraitUtil.replaceOneAttrubuteRelateObject(kclass, kclass.getAttribute(attriName), dataObject);
					} catch (JsonProcessingException e) {
						throw new RuntimeException(attriName + " is not valid JSON!", e);
					} catch (IOException e) {
						throw new RuntimeException(attriName + " is not valid JSON!", e);
					}
				}
			}
			
			// This is a HashMap, so the service sees the attributes in no guaranteed order.
			attributeNameAndValues.put(attriName, value);
		}
		
		batchUpdateService.simpleBatchUpdate(bizType,bizDataIds,attributeNameAndValues);
		
		// True is returned whenever no exception was thrown.
		return true;
	}

}
