/*
 * Applies a batch update inside the transaction that @Transactional opens. It resolves the
 * extendable class of the Biztype and loads each record through Hibernate by entity name and id.
 * It then sets every given attribute on the record and calls update.
 */
package com.evdelin.bap.biztrait.batchupdate;

import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bcp.biz.Biztype;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.stereotype.Service;

@Service
public class BatchUpdateServiceImpl implements BatchUpdateService {
	
	@Autowired
	private HibernateOperations template;

	@Override
	@Transactional
	public void simpleBatchUpdate(Biztype bizType, List<UUID> bizDataIds, Map<String, Object> attributeNameAndValues) {
		KClass type = bizType.getType();
		type = BiztraitUtil.getExtendableBean(type);
		
		for (int i=0; i< bizDataIds.size(); i++) {
			// The entity name is the extendable class name. Hibernate's load may hand back an
			// uninitialized proxy, so an unknown id surfaces when the object is first accessed, at
			// the first set.
			KObject bizData = (KObject)template.load(type.getName(),bizDataIds.get(i));
			
			// The same values are applied to every record. With an empty map the record is still
			// passed to update.
			for(Iterator<Map.Entry<String,Object>> it = attributeNameAndValues.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Object> entry = it.next();
				
				String key = entry.getKey();
				Object value = entry.getValue();
				bizData.set(key, value);
			}
			
			template.update(bizData);
		}
	}

	@Override
	public void complexBatchUpdate(Biztype bizType, List<UUID> bizDataIds, Map<String, Object> attributeNameAndValues) {
		
	}

}
