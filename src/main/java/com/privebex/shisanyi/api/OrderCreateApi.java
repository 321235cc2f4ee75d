package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OrderResultData;
import com.privebex.shisanyi.data.RentOrderSubmitData;
import com.privebex.shisanyi.data.ServiceOrderSubmitData;

import i.a.g_2;
import n.s.a;
import n.s.h_2;
import n.s.l_2;

/**
 * 订单创建相关的api
 */
public interface OrderCreateApi {

    @l_2("order/rent/create")
    g_2<BaseData<OrderResultData>> createRentOrder(@h_2("Cookie") String jsessionId, @a RentOrderSubmitData submitData);

    /**
     * Same shape as createRentOrder, but for ServiceOrderSubmitData.
     */
    @l_2("order/service/create")
    g_2<BaseData<OrderResultData>> createServiceOrder(@h_2("Cookie") String jsessionId, @a ServiceOrderSubmitData submitData);
}
