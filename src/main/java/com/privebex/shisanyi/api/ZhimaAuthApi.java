/*
 * Declares a POST that requests Zhima authorization data, sending appId, alipayOpenId, targetId,
 * authCode and userId as query values with the session cookie.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.ZhimaAuthData;

public interface ZhimaAuthApi {
    /**
     * A null string argument is left out of the query by Retrofit rather than sent as an empty
     * value.
     */
    @retrofit2.http.POST("aliPay/auth/get")
    io.reactivex.Observable<BaseData<ZhimaAuthData>> getZhimaAuth(@retrofit2.http.Header("Cookie") String cookie,
                                                  @retrofit2.http.Query("appId") String appId,
                                                  @retrofit2.http.Query("alipayOpenId") String alipayOpenId,
                                                  @retrofit2.http.Query("targetId") String targetId,
                                                  @retrofit2.http.Query("authCode") String authCode,
                                                  @retrofit2.http.Query("userId") String userId);
}
