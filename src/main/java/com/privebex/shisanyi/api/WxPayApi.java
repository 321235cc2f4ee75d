/*
 * Declares two POSTs to the same WeChat pay path, both sending orderNum with the session cookie
 * and returning WeixinPayData.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.WeixinPayData;

/**
 * 微信支付接口
 */

public interface WxPayApi {

    /**
     * First payment attempt for the order.
     */
    @retrofit2.http.POST("wxPay/wx/pay")
    io.reactivex.Observable<BaseData<WeixinPayData>> payWeixinOrder(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("orderNum") String orderNum);

    /**
     * Same path, header and parameter as the method above, so both produce the same HTTP request.
     */
    @retrofit2.http.POST("wxPay/wx/pay")
    io.reactivex.Observable<BaseData<WeixinPayData>> repeatWeixinPay(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("orderNum") String orderNum);
}
