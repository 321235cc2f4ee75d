/*
 * Declares a GET that loads the user for the session in the Cookie header, parsed as UserData.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.UserData;

public interface UserInfoApi {
    @retrofit2.http.GET("users/get")
    io.reactivex.Observable<BaseData<UserData>> getUser(@retrofit2.http.Header("Cookie") String cookie);
}
