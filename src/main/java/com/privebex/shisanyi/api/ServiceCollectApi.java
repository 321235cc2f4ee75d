/*
 * Declares a GET that returns one page of the session user's collected services.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.ServiceCollectData;

/**
 * 分页查询服务收藏接口
 */

public interface ServiceCollectApi {
    /**
     * The parameter named bool is sent as the mode query value, true or false, beside pageNum.
     */
    @retrofit2.http.GET("person/collect/service/page")
    io.reactivex.Observable<BaseData<BaseListData<ServiceCollectData>>> pageServiceCollects(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("pageNum") int pageNum, @retrofit2.http.Query("mode") boolean bool);
}
