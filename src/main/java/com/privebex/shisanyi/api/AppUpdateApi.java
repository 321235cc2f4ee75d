/*
 * Declares a GET with no cookie and no parameters whose payload is parsed as AppUpdataData.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AppUpdataData;
import com.privebex.shisanyi.data.BaseData;

/**
 * 获取应用信息（用于检查应用是否更新）
 */
public interface AppUpdateApi {

    @retrofit2.http.GET("app/get")
    io.reactivex.Observable<BaseData<AppUpdataData>> get();

}
