package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseData;

/**
 * 根据ID查询房源接口
 */
public interface HouseDetailApi {

    /**
     * The argument named address carries the house id, which is sent as "id".
     */
    @n.s.e_2("house/house/get")
    i.a.g_2<BaseData<HouseData>> getHouse(@n.s.h_2("Cookie") String cookie, @n.s.q_2("id") String address);
}
