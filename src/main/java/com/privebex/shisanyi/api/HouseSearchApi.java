package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseListData;

/**
 * 房源名称分页查询新房/二手房接口
 */

public interface HouseSearchApi {
    //二手房
    @retrofit2.http.GET("house/old/page")
    io.reactivex.Observable<BaseData<HouseListData>> pageOldHouses(@retrofit2.http.Header("Cookie") String cookie,
                                                   @retrofit2.http.Query("nameLike") String houseName,
                                                   @retrofit2.http.Query("houseType") String houseType,
                                                   @retrofit2.http.Query("district") String district,
                                                   @retrofit2.http.Query("price") String price,
                                                   @retrofit2.http.Query("toward") int toward,
                                                   @retrofit2.http.Query("area") int area,
                                                   @retrofit2.http.Query("floor") int floor,
                                                   @retrofit2.http.Query("houseModel") int houseModel,
                                                   @retrofit2.http.Query("renovation") int rennovation,
                                                   @retrofit2.http.Query("houseYear") int houseYear,
                                                   @retrofit2.http.Query("pageNum") int pageNum,
                                                   @retrofit2.http.Query("mode") boolean sortType);

    //新房
    @retrofit2.http.GET("house/new/page")
    io.reactivex.Observable<BaseData<HouseListData>> pageNewHouses(@retrofit2.http.Header("Cookie") String cookie,
                                                   @retrofit2.http.Query("nameLike") String houseName,
                                                   @retrofit2.http.Query("houseType") String houseType,
                                                   @retrofit2.http.Query("district") String district,
                                                   @retrofit2.http.Query("price") String price,
                                                   @retrofit2.http.Query("area") int area,
                                                   @retrofit2.http.Query("openState") int openState,
                                                   @retrofit2.http.Query("saleState") int saleState,
                                                   @retrofit2.http.Query("houseModel") int houseModel,
                                                   @retrofit2.http.Query("pageNum") int pageNum,
                                                   @retrofit2.http.Query("mode") boolean sortType);
}
