package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.WeixinPayData;

/**
 * 微信支付接口
 */

public interface WxPayApi {

    @n.s.l_2("wxPay/wx/pay")
    i.a.g_2<BaseData<WeixinPayData>> payWeixinOrder(@n.s.h_2("Cookie") String cookie, @n.s.q_2("orderNum") String orderNum);

    /**
     * Same path, keys and arguments as payWeixinOrder; the two differ only in name.
     */
    @n.s.l_2("wxPay/wx/pay")
    i.a.g_2<BaseData<WeixinPayData>> repeatWeixinPay(@n.s.h_2("Cookie") String cookie, @n.s.q_2("orderNum") String orderNum);
}
