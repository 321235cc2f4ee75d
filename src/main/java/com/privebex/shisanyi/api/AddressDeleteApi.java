package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import java.util.List;

/**
 * 删除地址接口
 */

public interface AddressDeleteApi {

    /**
     * Every id in idList is sent under the one key "ids".
     */
    @n.s.b("person/address/delete")
    i.a.g_2<BaseData> deleteAddresses(@n.s.h_2("Cookie") String cookie, @n.s.q_2("ids") List<String> idList);
}
