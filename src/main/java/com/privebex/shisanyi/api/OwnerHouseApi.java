package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AddHouseApplyInfoData;
import com.privebex.shisanyi.data.BaseData;

/**
 * 获取房东房源信息接口
 */

public interface OwnerHouseApi {
    /**
     * No id is passed; the cookie is the only argument sent.
     */
    @n.s.e_2("owner/house/get")
    i.a.g_2<BaseData<AddHouseApplyInfoData>> getOwnerHouse(@n.s.h_2("Cookie") String cookie);
}
