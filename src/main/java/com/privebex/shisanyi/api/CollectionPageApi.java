package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.CollectionData;

/**
 * 分页查询收藏接口
 */

public interface CollectionPageApi {
    /**
     * sort is sent under the key "mode", and pageNum picks the page.
     */
    @n.s.e_2("person/collect/page")
    i.a.g_2<BaseData<BaseListData<CollectionData>>> pageCollections(@n.s.h_2("Cookie") String cookie, @n.s.q_2("pageNum") int pageNum,@n.s.q_2("mode") boolean sort);
}
