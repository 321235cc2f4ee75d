package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.ServiceCollectData;

/**
 * 分页查询服务收藏接口
 */

public interface ServiceCollectApi {
    /**
     * The boolean named bool is sent under the key "mode", as sort flags are elsewhere.
     */
    @n.s.e_2("person/collect/service/page")
    i.a.g_2<BaseData<BaseListData<ServiceCollectData>>> pageServiceCollects(@n.s.h_2("Cookie") String cookie, @n.s.q_2("pageNum") int pageNum, @n.s.q_2("mode") boolean bool);
}
