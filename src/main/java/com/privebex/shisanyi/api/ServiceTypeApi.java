/*
 * Declares a GET with no cookie or parameters that returns a plain ArrayList of QueryData.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.QueryData;

import java.util.ArrayList;

/** 获取服务分页接口 */

public interface ServiceTypeApi {

    @retrofit2.http.GET("service/page")
    io.reactivex.Observable<BaseData<ArrayList<QueryData>>> getServiceTypes();
}
