/*
 * Declares a POST that creates a renewal order and returns OrderResultData.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OrderResultData;
import com.privebex.shisanyi.data.ReletOrderSubmitData;

public interface RenewalOrderCreateApi {

    /**
     * Unlike the query-based calls here, the order goes out as a serialized body, so Retrofit
     * needs a matching converter registered.
     */
    @retrofit2.http.POST("order/renewal/create")
    io.reactivex.Observable<BaseData<OrderResultData>> createRenewalOrder(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Body ReletOrderSubmitData submitOrderData);
}
