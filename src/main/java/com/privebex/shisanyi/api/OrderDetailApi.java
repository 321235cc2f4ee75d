package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OrderData;

import i.a.g_2;
import n.s.e_2;
import n.s.h_2;
import n.s.q_2;

/**
 * 订单详情接口
 */
public interface OrderDetailApi {

    /**
     * Returns a single OrderData, unlike the person/order/page calls, which return a page.
     */
    @e_2("order/get")
    g_2<BaseData<OrderData>> getOrder(@h_2("Cookie") String jsessionId, @q_2("orderNum") String orderNum);
}
