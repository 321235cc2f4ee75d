/*
 * Declares a GET that loads one house under the session cookie.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseData;

/**
 * 根据ID查询房源接口
 */
public interface HouseDetailApi {

    /**
     * Despite its name, the address argument is sent as the id query value.
     */
    @retrofit2.http.GET("house/house/get")
    io.reactivex.Observable<BaseData<HouseData>> getHouse(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("id") String address);
}
