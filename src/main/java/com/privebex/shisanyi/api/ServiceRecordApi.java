package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.ServeDetailData;

/**
 * 订单号分页查询服务流转记录接口
 */

public interface ServiceRecordApi {
    /**
     * orderNum picks the order whose records are paged, and pageNum picks the page.
     */
    @n.s.e_2("order/service/record/page")
    i.a.g_2<BaseData<BaseListData<ServeDetailData>>> pageServiceRecords(@n.s.h_2("Cookie") String cookie,
                                                                        @n.s.q_2("orderNum") String orderNum,
                                                                        @n.s.q_2("pageNum") int pageNum);
}
