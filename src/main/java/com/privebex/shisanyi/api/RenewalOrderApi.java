package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OrderData;

public interface RenewalOrderApi {

    /**
     * Fetches the renewal order with this id; the cookie goes with it.
     */
    @n.s.e_2("order/renewal/get")
    i.a.g_2<BaseData<OrderData>> getRenewalOrder(@n.s.h_2("Cookie") String cookie, @n.s.q_2("id") String id);
}
