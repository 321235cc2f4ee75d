package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.HistoryData;

/** 分页获取历史记录接口 */

public interface HistoryPageApi {

    /**
     * sortMode is sent under the key "mode", and pageNum selects the page of records.
     */
    @n.s.e_2("person/record/page")
    i.a.g_2<BaseData<BaseListData<HistoryData>>> pageHistory(@n.s.h_2("Cookie") String cookie,
                                                               @n.s.q_2("pageNum") int pageNum,
                                                               @n.s.q_2("mode") boolean sortMode);

}
