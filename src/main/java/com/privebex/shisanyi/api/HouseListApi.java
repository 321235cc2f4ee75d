package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseListData;

import i.a.g_2;
import n.s.e_2;
import n.s.h_2;
import n.s.q_2;

/**
 * 房源列表获取api
 */
public interface HouseListApi {

    /**
     * This shares its path with getRecommendedHouseList below. Both send type and mode; this one
     * adds pageNum, the other recommend and pageSize.
     */
    @e_2("home/house/page")
    g_2<BaseData<HouseListData>> getHouseList(@h_2("Cookie") String jsessionId, @q_2("type") int houseMustQuery,
                                              @q_2("pageNum") int pageIndex, @q_2("mode") boolean testMode);

    /* 推荐房源接口 */
    @e_2("home/house/page")
    g_2<BaseData<HouseListData>> getRecommendedHouseList(@h_2("Cookie") String jsessionId, @q_2("type") int houseMustQuery,
                                                         @q_2("recommend") boolean recommend, @q_2("pageSize") int pageSize,
                                                         @q_2("mode") boolean testMode);
}
