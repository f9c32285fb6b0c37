package com.evdelin.bap.biztrait.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.dict.Dict;
import com.evdelin.bcp.dict.service.DictService;
import com.evdelin.bcp.selector.spi.ListSelectorAdaptor;
import com.evdelin.bcp.type.KObject;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Lets a list selector show the entries of a dictionary whose bean name is the config string. get,
 * list and count all read the same lazily loaded Dict through DictService.
 */
public class BillDictListSelectorAdaptor implements ListSelectorAdaptor {

    @Autowired
    private DictService dictService;

    private Dict dict;

    private String config;

    public BillDictListSelectorAdaptor(String config) {
        this.config = config;
    }

    private Dict getDict() {
        // The Dict bean is looked up once, on first use, and cached.
        if (this.dict == null) {
            this.dict = Amino.getApplicationMetadataContext().getBean(config, Dict.class);
        }
        return this.dict;
    }


    public final KObject get(UUID id) {
        return dictService.getDictById(getDict(), id);
    }

    /**
     * Columns, limit, offset and args are ignored, so the whole dictionary is returned every time.
     */
    public List<KObject> list(String[] columns, long limit, long offset, Object[] args) {
        return dictService.listAll(getDict());
    }

    public long count(long limit, long offset, Object[] args) {
        // The count is the size of the full list, with no paging applied.
        return dictService.listAll(getDict()).size();
    }
}
