package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.RentOrderOperationData;

/**
 * 租房订单获取、各种取消订单接口
 */

public interface RentOrderApi {

    //按天数取消订单
    @n.s.l_2("order/apply/rent/cancel")
    i.a.g_2<BaseData> cancelRentOrderByDays(@n.s.h_2("Cookie") String cookie,
                                            @n.s.q_2("type") int orderType,
                                            @n.s.q_2("orderNum") String orderNum,
                                            @n.s.q_2("identifier") String identifier,
                                            @n.s.q_2("cancelStamp") long cancelStamp,
                                            @n.s.q_2("dayNum") int dayNum);

    //按月数取消订单
    @n.s.l_2("order/apply/rent/cancel")
    i.a.g_2<BaseData> cancelRentOrderByMonths(@n.s.h_2("Cookie") String cookie,
                                              @n.s.q_2("type") int orderType,
                                              @n.s.q_2("orderNum") String orderNum,
                                              @n.s.q_2("identifier") String identifier,
                                              @n.s.q_2("cancelStamp") long cancelStamp,
                                              @n.s.q_2("monthNum") int monthNum);

    //按入住时间及目标标识取消订单
    @n.s.l_2("order/apply/rent/cancel")
    i.a.g_2<BaseData> cancelRentOrderByAim(@n.s.h_2("Cookie") String cookie,
                                           @n.s.q_2("type") int orderType,
                                           @n.s.q_2("orderNum") String orderNum,
                                           @n.s.q_2("identifier") String identifier,
                                           @n.s.q_2("stayStamp") long stayStamp,
                                           @n.s.q_2("aimIdent") String aimIdent);

    //按申请时间取消订单
    @n.s.l_2("order/apply/rent/cancel")
    i.a.g_2<BaseData> cancelRentOrderByStamp(@n.s.h_2("Cookie") String cookie,
                                             @n.s.q_2("type") int orderType,
                                             @n.s.q_2("orderNum") String orderNum,
                                             @n.s.q_2("identifier") String identifier,
                                             @n.s.q_2("applyStamp") long stamp);

    //按定金金额取消订单
    @n.s.l_2("order/apply/rent/cancel")
    i.a.g_2<BaseData> cancelRentOrderByDeposit(@n.s.h_2("Cookie") String cookie,
                                               @n.s.q_2("type") int orderType,
                                               @n.s.q_2("orderNum") String orderNum,
                                               @n.s.q_2("identifier") String identifier,
                                               @n.s.q_2("depositPrice") int deposit);

    //按订单号、类型获取订单
    @n.s.e_2("order/apply/rent/get")
    i.a.g_2<BaseData<RentOrderOperationData>> getRentOrder(@n.s.h_2("Cookie") String cookie,
                                                           @n.s.q_2("orderNum") String orderNum,
                                                           @n.s.q_2("type") int orderType);
}
