/*
 * Retrofit declaration that asks the server for an Alipay sign string.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import io.reactivex.Observable;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 阿里支付签名接口
 */
public interface AliPaySignApi {

    /**
     * Takes only the Cookie session, and the signed string arrives inside BaseData.
     */
    @POST("aliPay/auth/sign")
    Observable<BaseData<String>> signAlipay(@Header("Cookie") String session);
}
