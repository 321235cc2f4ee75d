package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import i.a.g_2;
import n.s.h_2;
import n.s.l_2;
import n.s.q_2;

/**
 * 添加到收藏接口
 */
public interface ServiceCollectApi2 {

    /**
     * recordId goes out under the name "serviceId".
     */
    @l_2("operate/collect/service")
    g_2<BaseData> addServiceCollect(@h_2("Cookie") String jsessionId, @q_2("serviceId") String recordId);
}
