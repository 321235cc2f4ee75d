/*
 * Declares a GET that returns one page of service flow records for a single order.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.ServeDetailData;

/**
 * 订单号分页查询服务流转记录接口
 */

public interface ServiceRecordApi {
    /**
     * orderNum selects the order and pageNum the page, both as query values; the records arrive in
     * BaseListData inside the common envelope.
     */
    @retrofit2.http.GET("order/service/record/page")
    io.reactivex.Observable<BaseData<BaseListData<ServeDetailData>>> pageServiceRecords(@retrofit2.http.Header("Cookie") String cookie,
                                                                        @retrofit2.http.Query("orderNum") String orderNum,
                                                                        @retrofit2.http.Query("pageNum") int pageNum);
}
