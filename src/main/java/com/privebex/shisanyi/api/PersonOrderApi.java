package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.OrderData;

import i.a.g_2;
import n.s.e_2;
import n.s.h_2;
import n.s.q_2;

/**
 * 个人订单接口
 */
public interface PersonOrderApi {

    /* 个人订单查询 */
    @e_2("person/order/page")
    g_2<BaseData<BaseListData<OrderData>>> getPersonOrders(@h_2("Cookie") String jsessionId,
                                                           @q_2("type") int orderMustQuery,
                                                           @q_2("state") int statusQuery,
                                                           @q_2("pageNum") int pageIndex,
                                                           @q_2("mode") boolean testMode);

    /* 服务订单查询 */
    @e_2("person/order/page")
    g_2<BaseData<BaseListData<OrderData>>> getServiceOrders(@h_2("Cookie") String jsessionId,
                                                            @q_2("type") int orderMustQuery,
                                                            @q_2("state") int statusQuery,
                                                            @q_2("isService") boolean isServiceOrder,
                                                            @q_2("pageNum") int pageIndex,
                                                            @q_2("mode") boolean testMode);

    /* 开票订单查询 */
    @e_2("person/order/invoice")
    g_2<BaseData<BaseListData<OrderData>>> getInvoiceOrders(@h_2("Cookie") String jsessionId,
                                                            @q_2("type") int orderMustQuery,
                                                            @q_2("state") int statusQuery,
                                                            @q_2("pageNum") int pageIndex,
                                                            @q_2("mode") boolean testMode);
}
