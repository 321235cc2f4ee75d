package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;

/** 分页查询收货地址接口 */

public interface AddressPageApi {
    /**
     * Pages the addresses; the page number is the only value besides the cookie.
     */
    @n.s.e_2("person/address/page")
    i.a.g_2<BaseData<BaseListData<AddressData>>> pageAddresses(@n.s.h_2("Cookie") String cookie, @n.s.q_2("pageNum") int pageNum);
}
