/*
 * Retrofit declaration that posts a new owner house with location, decoration, type and pictures.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import io.reactivex.Observable;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.ArrayList;

/**
 * 房源增加接口
 */
public interface HouseAddApi {

    /**
     * Each path in imagePaths becomes its own picture query parameter, and houseType is sent under
     * the key type.
     */
    @POST("owner/house/add")
    Observable<BaseData> addHouse(@Header("Cookie") String jsessionId, @Query("location") String location,
                           @Query("address") String address, @Query("decorateType") int decorateType,
                           @Query("type") int houseType, @Query("picture") ArrayList<String> imagePaths);
}
