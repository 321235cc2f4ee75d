/*
 * Declares a GET whose CheckInfoData payload answers the profile-completeness check for the
 * session user.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CheckInfoData;

/**
 * 用户完整度判断接口
 */

public interface UserJudgeApi {
    @retrofit2.http.GET("users/judge")
    io.reactivex.Observable<BaseData<CheckInfoData>> judgeUser(@retrofit2.http.Header("Cookie") String cookie);
}
