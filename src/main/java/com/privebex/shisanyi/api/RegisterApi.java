/*
 * Declares two PUTs to the same register path, both sending phone and code as query values and
 * returning LoginData.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.LoginData;

public interface RegisterApi {

    /**
     * This variant sends no session header.
     */
    @retrofit2.http.PUT("landing/register")
    io.reactivex.Observable<BaseData<LoginData>> registerByPhone(@retrofit2.http.Query("phone") String phone, @retrofit2.http.Query("code") String code);

    /**
     * Same request with a Cookie header added, so the server also receives the current session.
     */
    @retrofit2.http.PUT("landing/register")
    io.reactivex.Observable<BaseData<LoginData>> registerByPhoneWithCookie(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("phone") String phone, @retrofit2.http.Query("code") String code);
}
