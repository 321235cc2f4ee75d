/*
 * Retrofit declaration that loads one order's details by order number.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OrderData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 订单详情接口
 */
public interface OrderDetailApi {

    /**
     * orderNum is a query parameter, and the session travels in the Cookie header.
     */
    @GET("order/get")
    Observable<BaseData<OrderData>> getOrder(@Header("Cookie") String jsessionId, @Query("orderNum") String orderNum);
}
