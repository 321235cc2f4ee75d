package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.PayResultData;

import i.a.g_2;
import n.s.e_2;
import n.s.h_2;
import n.s.q_2;

/**
 * 订单支付状态接口
 */
public interface PayStatusApi {

    /**
     * Takes the same orderNum that payByAlipay uses; the result is a PayResultData.
     */
    @e_2("order/isPay")
    g_2<BaseData<PayResultData>> getPayStatus(@h_2("Cookie") String session, @q_2("orderNum") String orderNum);
}
