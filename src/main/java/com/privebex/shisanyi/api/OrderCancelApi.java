package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/**
 * 取消订单接口
 */

public interface OrderCancelApi {
    /**取消订单*/
    @n.s.e_2("order/order/cancel")
    i.a.g_2<BaseData> cancelOrder(@n.s.h_2("Cookie") String cookie, @n.s.q_2("orderNum") String orderNum);
}
