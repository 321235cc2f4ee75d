package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OrderResultData;
import com.privebex.shisanyi.data.ReletOrderSubmitData;

public interface RenewalOrderCreateApi {

    /**
     * The submit data goes whole with no key name, unlike the cookie beside it.
     */
    @n.s.l_2("order/renewal/create")
    i.a.g_2<BaseData<OrderResultData>> createRenewalOrder(@n.s.h_2("Cookie") String cookie, @n.s.a ReletOrderSubmitData submitOrderData);
}
