/*
 * Retrofit declaration that asks the isPay endpoint for an order's payment state.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.PayResultData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 订单支付状态接口
 */
public interface PayStatusApi {

    /**
     * Returns a PayResultData for the given orderNum, with the session sent in the Cookie header.
     */
    @GET("order/isPay")
    Observable<BaseData<PayResultData>> getPayStatus(@Header("Cookie") String session, @Query("orderNum") String orderNum);
}
