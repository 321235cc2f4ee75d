/*
 * Retrofit declaration for creating rent and service orders, each answered with an
 * OrderResultData.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OrderResultData;
import com.privebex.shisanyi.data.RentOrderSubmitData;
import com.privebex.shisanyi.data.ServiceOrderSubmitData;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 订单创建相关的api
 */
public interface OrderCreateApi {

    /**
     * Unlike the other APIs here, the order data is serialized into the request body rather than
     * the query string.
     */
    @POST("order/rent/create")
    Observable<BaseData<OrderResultData>> createRentOrder(@Header("Cookie") String jsessionId, @Body RentOrderSubmitData submitData);

    /**
     * Same shape as the rent call, but it posts to the service endpoint with a
     * ServiceOrderSubmitData body.
     */
    @POST("order/service/create")
    Observable<BaseData<OrderResultData>> createServiceOrder(@Header("Cookie") String jsessionId, @Body ServiceOrderSubmitData submitData);
}
