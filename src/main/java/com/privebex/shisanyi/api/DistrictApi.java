/*
 * Declares a GET with no cookie that returns the district options as a plain ArrayList of
 * QueryData.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.QueryData;

import java.util.ArrayList;

public interface DistrictApi {
    @retrofit2.http.GET("house/district/get")
    io.reactivex.Observable<BaseData<ArrayList<QueryData>>> getDistricts();
}
