/*
 * Declares a GET that loads one service product under the session cookie.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.ServiceData;

/** 根据服务id获取相关信息接口 */

public interface ServiceProductApi {

    /**
     * serviceId goes out as the id query value and the result is parsed as ServiceData.
     */
    @retrofit2.http.GET("service/product/get")
    io.reactivex.Observable<BaseData<ServiceData>> getServiceProduct(@retrofit2.http.Header("Cookie") String cookie,
                                                             @retrofit2.http.Query("id") String serviceId);
}
