package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/**
 * 取消订单接口
 */

public interface OrderCancelApi {
    /**取消订单*/
    @retrofit2.http.GET("order/order/cancel")
    io.reactivex.Observable<BaseData> cancelOrder(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("orderNum") String orderNum);
}
