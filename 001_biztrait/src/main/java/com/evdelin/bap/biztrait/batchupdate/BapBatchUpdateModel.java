/*
 * Request body for the simple batch update: a Biztype define name, record ids as strings, and
 * attribute names mapped to string values.
 */
package com.evdelin.bap.biztrait.batchupdate;

import java.util.List;
import java.util.Map;

public class BapBatchUpdateModel {

	private String defineName;
	private List<String> bizDataIds;
	private Map<String,String> attributeNameAndValues;
	
	public String getDefineName() {
		return this.defineName;
	}
	public List<String> getBizDataIds(){
		return this.bizDataIds;
	}
	public Map<String,String> getAttributeNameAndValues(){
		return this.attributeNameAndValues;
	}	
}
