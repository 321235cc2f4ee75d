package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/**
 * 修改地址接口
 */

public interface AddressUpdateApi {
    /**
     * Like createAddress, but "id" comes first to name the address to change. isDefault is sent as
     * a boolean.
     */
    @n.s.m_2("person/address/update")
    i.a.g_2<BaseData> updateAddress(@n.s.h_2("Cookie") String cookie,
                                    @n.s.q_2("id") String id,
                                    @n.s.q_2("name") String name,
                                    @n.s.q_2("phone") String phone,
                                    @n.s.q_2("location") String location,
                                    @n.s.q_2("address") String address,
                                    @n.s.q_2("isDefault") boolean isDefault);
}
