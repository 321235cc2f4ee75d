/*
 * Declares a GET, sent without a cookie, that returns one page of service products for the
 * category given by classifyId.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.ServiceData;

/**
 * 分页查询服务产品接口
 */

public interface ServicePageApi {
    @retrofit2.http.GET("service/product/page")
    io.reactivex.Observable<BaseData<BaseListData<ServiceData>>> pageServiceProducts(@retrofit2.http.Query("classifyId") String classifyId, @retrofit2.http.Query("pageNum") int pageNum);
}
