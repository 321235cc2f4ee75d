package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.BaseData;

/**
 * 查询收货地址接口
 */

public interface AddressDetailApi {
    /**
     * No id is passed; the cookie is the only argument sent.
     */
    @n.s.e_2("person/address/get")
    i.a.g_2<BaseData<AddressData>> getAddress(@n.s.h_2("Cookie") String cookie);
}
