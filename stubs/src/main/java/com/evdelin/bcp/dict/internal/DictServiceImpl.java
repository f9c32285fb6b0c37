// Stand-in for the host platform's dictionary access, over the entries in the dictionary's metadata.
package com.evdelin.bcp.dict.internal;

import com.evdelin.bcp.dict.Dict;
import com.evdelin.bcp.dict.service.DictService;
import com.evdelin.bcp.type.KObject;

import java.util.List;
import java.util.UUID;

public class DictServiceImpl implements DictService {

	@Override
	public KObject getDictById(Dict dict, UUID id) {
		return dict.getEntries().stream().filter(entry -> id.equals(entry.getUuid("id"))).findFirst().orElse(null);
	}

	@Override
	public List<KObject> listAll(Dict dict) {
		return dict.getEntries();
	}
}
