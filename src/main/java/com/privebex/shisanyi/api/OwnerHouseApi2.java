/*
 * Retrofit declaration that pages through the houses tied to the caller's session.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.HouseData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 业主房源分页查询接口
 */
public interface OwnerHouseApi2 {

    /**
     * pageNum picks the page. Results come as a BaseListData of HouseData inside BaseData, with
     * the session taken from the Cookie header.
     */
    @GET("owner/house")
    Observable<BaseData<BaseListData<HouseData>>> getOwnerHouses(@Header("Cookie") String jsessionId,
                                                          @Query("pageNum") int pageIndex);
}
