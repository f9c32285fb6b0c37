// Stand-in for the host platform's dictionary access.
package com.evdelin.bcp.dict.service;

import com.evdelin.bcp.dict.Dict;
import com.evdelin.bcp.type.KObject;

import java.util.List;
import java.util.UUID;

public interface DictService {

	/** The entry of that id, or null. */
	KObject getDictById(Dict dict, UUID id);

	List<KObject> listAll(Dict dict);
}
