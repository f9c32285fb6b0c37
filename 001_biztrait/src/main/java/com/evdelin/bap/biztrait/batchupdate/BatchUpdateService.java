/*
 * Contract for updating several records of one Biztype, identified by UUID, with values keyed by
 * attribute name.
 */
package com.evdelin.bap.biztrait.batchupdate;

import com.evdelin.bcp.biz.Biztype;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface BatchUpdateService {
	
	public void simpleBatchUpdate(Biztype bizType,List<UUID> bizDataIds,Map<String,Object> attributeNameAndValues);

	public void complexBatchUpdate(Biztype bizType,List<UUID> bizDataIds,Map<String,Object> attributeNameAndValues);
	
}
