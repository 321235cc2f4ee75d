/*
 * Retrofit declaration of two reads against the same home/house/page endpoint, one paged and one
 * for recommended houses.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseListData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 房源列表获取api
 */
public interface HouseListApi {

    /**
     * Paged form: pageNum selects the page and mode carries the test flag. Both methods hit the
     * same path and differ only in which query keys they send.
     */
    @GET("home/house/page")
    Observable<BaseData<HouseListData>> getHouseList(@Header("Cookie") String jsessionId, @Query("type") int houseMustQuery,
                                              @Query("pageNum") int pageIndex, @Query("mode") boolean testMode);

    /* 推荐房源接口 */
    @GET("home/house/page")
    Observable<BaseData<HouseListData>> getRecommendedHouseList(@Header("Cookie") String jsessionId, @Query("type") int houseMustQuery,
                                                         @Query("recommend") boolean recommend, @Query("pageSize") int pageSize,
                                                         @Query("mode") boolean testMode);
}
