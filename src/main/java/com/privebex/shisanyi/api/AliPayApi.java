package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AliPayData;
import com.privebex.shisanyi.data.BaseData;

import i.a.g_2;
import n.s.h_2;
import n.s.l_2;
import n.s.q_2;

/**
 * 阿里支付接口
 */
public interface AliPayApi {

    /**
     * Keyed by orderNum, like getOrder and getPayStatus; the session goes under "Cookie".
     */
    @l_2("aliPay/auth/pay")
    g_2<BaseData<AliPayData>> payByAlipay(@h_2("Cookie") String session, @q_2("orderNum") String orderNum);
}
