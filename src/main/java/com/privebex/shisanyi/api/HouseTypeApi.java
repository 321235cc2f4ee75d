/*
 * Declares a GET with no cookie that returns the house-type options as a plain ArrayList of
 * QueryData.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.QueryData;

import java.util.ArrayList;

public interface HouseTypeApi {
    @retrofit2.http.GET("house/type/get")
    io.reactivex.Observable<BaseData<ArrayList<QueryData>>> getHouseTypes();
}
