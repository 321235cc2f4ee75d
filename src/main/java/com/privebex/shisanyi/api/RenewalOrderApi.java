/*
 * Declares a GET that loads a renewal order by id under the session cookie, parsed as OrderData.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OrderData;

public interface RenewalOrderApi {

    @retrofit2.http.GET("order/renewal/get")
    io.reactivex.Observable<BaseData<OrderData>> getRenewalOrder(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("id") String id);
}
