/*
 * Retrofit declaration for requesting Alipay payment data for one order.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AliPayData;
import com.privebex.shisanyi.data.BaseData;

import io.reactivex.Observable;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 阿里支付接口
 */
public interface AliPayApi {

    /**
     * The session travels as the raw Cookie header, and orderNum goes in the URL query rather than
     * the body.
     */
    @POST("aliPay/auth/pay")
    Observable<BaseData<AliPayData>> payByAlipay(@Header("Cookie") String session, @Query("orderNum") String orderNum);
}
