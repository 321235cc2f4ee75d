/*
 * Declares a GET whose CheckPayAccountData payload answers the landlord account check for the
 * session cookie.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CheckPayAccountData;

/**
 * 房东账户检查接口
 */

public interface OwnerJudgeApi {
    @retrofit2.http.GET("owner/judge")
    io.reactivex.Observable<BaseData<CheckPayAccountData>> judgeOwner(@retrofit2.http.Header("Cookie") String cookie);
}
