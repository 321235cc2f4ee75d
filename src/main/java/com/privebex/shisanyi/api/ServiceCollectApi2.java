/*
 * Retrofit declaration that adds a service to the user's collection.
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
public interface ServiceCollectApi2 {

    /**
     * The Java parameter recordId is sent under the query key serviceId, so rename only the Java
     * side.
     */
    @POST("operate/collect/service")
    Observable<BaseData> addServiceCollect(@Header("Cookie") String jsessionId, @Query("serviceId") String recordId);
}
