package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import i.a.g_2;
import n.s.h_2;
import n.s.l_2;

/**
 * 阿里支付签名接口
 */
public interface AliPaySignApi {

    /**
     * Takes only the session; the reply data is a plain String.
     */
    @l_2("aliPay/auth/sign")
    g_2<BaseData<String>> signAlipay(@h_2("Cookie") String session);
}
