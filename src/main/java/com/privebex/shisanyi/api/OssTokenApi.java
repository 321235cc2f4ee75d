/*
 * Retrofit declaration that fetches an OSS signature.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OSSTokenData;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * oss授权接口
 */
public interface OssTokenApi {

    /**
     * Sends no Cookie header and no parameters; the token data comes back inside BaseData.
     */
    @GET("oss/signature")
    Observable<BaseData<OSSTokenData>> getOssToken();
}
