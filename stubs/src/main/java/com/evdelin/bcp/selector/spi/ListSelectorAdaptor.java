// Stand-in for the host platform's list selector: what a selection list asks of its data source.
package com.evdelin.bcp.selector.spi;

import com.evdelin.bcp.type.KObject;

import java.util.List;
import java.util.UUID;

public interface ListSelectorAdaptor {

	KObject get(UUID id);

	List<KObject> list(String[] columns, long limit, long offset, Object[] args);

	long count(long limit, long offset, Object[] args);
}
