package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.WXLoginData;

/**
 * 微信一键登录，微信一键绑定登录
 */

public interface WxLoginApi {

    //微信一键登录
    @retrofit2.http.POST("wx/land/login")
    io.reactivex.Observable<BaseData<WXLoginData>> loginWeixin(@retrofit2.http.Query("code") String code);

    //微信一键绑定登录
    @retrofit2.http.POST("wx/land/login")
    io.reactivex.Observable<BaseData<WXLoginData>> loginWeixinWithCookie(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("code") String code);
}
