package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.BaseData;

/**
 * 创建地址接口
 */

public interface AddressCreateApi {
    /**
     * Returns the new AddressData. isDefault is sent as a boolean under its own key, alongside
     * name, phone, location and address.
     */
    @n.s.l_2("person/address/create")
    i.a.g_2<BaseData<AddressData>> createAddress(@n.s.h_2("Cookie") String cookie,
                                                 @n.s.q_2("name") String name,
                                                 @n.s.q_2("phone") String phone,
                                                 @n.s.q_2("location") String location,
                                                 @n.s.q_2("address") String address,
                                                 @n.s.q_2("isDefault") boolean isDefault);
}
