package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.HouseData;

import i.a.g_2;
import n.s.e_2;
import n.s.h_2;
import n.s.q_2;

/**
 * 业主房源分页查询接口
 */
public interface OwnerHouseApi2 {

    /**
     * Paged by pageNum alone; HouseListApi and PersonOrderApi also send type and mode.
     */
    @e_2("owner/house")
    g_2<BaseData<BaseListData<HouseData>>> getOwnerHouses(@h_2("Cookie") String jsessionId,
                                                          @q_2("pageNum") int pageIndex);
}
