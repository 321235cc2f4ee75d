package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import i.a.g_2;
import n.s.h_2;
import n.s.l_2;
import n.s.q_2;

/**
 * 添加到收藏接口
 */
public interface CollectAddApi {

    /**
     * houseId names the house to add; services use ServiceCollectApi2 instead.
     */
    @l_2("operate/collect/add")
    g_2<BaseData> addCollect(@h_2("Cookie") String jsessionId, @q_2("houseId") String houseId);
}
