/*
 * Retrofit declaration for adding a house to the user's collection.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import io.reactivex.Observable;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 添加到收藏接口
 */
public interface CollectAddApi {

    /**
     * BaseData has no type argument here, so only the reply envelope is read, not a payload.
     */
    @POST("operate/collect/add")
    Observable<BaseData> addCollect(@Header("Cookie") String jsessionId, @Query("houseId") String houseId);
}
