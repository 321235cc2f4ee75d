/*
 * Declares a PUT that signs out the session named in the Cookie header; the response payload is
 * untyped.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/**
 * 用户退出接口
 */

public interface SignOutApi {
    @retrofit2.http.PUT("users/sign/out")
    io.reactivex.Observable<BaseData> signOut(@retrofit2.http.Header("Cookie") String cookie);
}
