package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/** 获取手机验证码接口 */

public interface SmsSendApi {
    //获取手机验证码
    @retrofit2.http.GET("message/send")
    io.reactivex.Observable<BaseData> sendSms(@retrofit2.http.Query("cellphone") String phone, @retrofit2.http.Query("type") int type);
}
