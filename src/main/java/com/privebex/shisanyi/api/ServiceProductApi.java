package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.ServiceData;

/** 根据服务id获取相关信息接口 */

public interface ServiceProductApi {

    /**
     * serviceId is sent under the key "id", with the cookie beside it.
     */
    @n.s.e_2("service/product/get")
    i.a.g_2<BaseData<ServiceData>> getServiceProduct(@n.s.h_2("Cookie") String cookie,
                                                             @n.s.q_2("id") String serviceId);
}
