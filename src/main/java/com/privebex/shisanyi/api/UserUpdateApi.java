package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/** 用户信息更改接口 */

public interface UserUpdateApi {

    //更新姓名
    @retrofit2.http.PUT("users/update")
    io.reactivex.Observable<BaseData> updateName(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("name") String name);

    //更新性别
    @retrofit2.http.PUT("users/update")
    io.reactivex.Observable<BaseData> updateSex(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("sex") boolean sex);

    //更新身份证号
    @retrofit2.http.PUT("users/update")
    io.reactivex.Observable<BaseData> updateIdCard(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("idCard") String idCard);

    //更新用户昵称
    @retrofit2.http.PUT("users/update")
    io.reactivex.Observable<BaseData> updateNickName(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("nickName") String nickname);

    //更新用户头像地址
    @retrofit2.http.PUT("users/update")
    io.reactivex.Observable<BaseData> updateAvatar(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("avatarUrl") String avatarUrl);
}
