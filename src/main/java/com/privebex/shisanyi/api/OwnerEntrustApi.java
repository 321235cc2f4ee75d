/*
 * Declares a GET that reads the session user's hosting application as BeOwnerApplyData, sending
 * only the Cookie header.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BeOwnerApplyData;

/**
 * 获取房东托管申请信息接口
 */

public interface OwnerEntrustApi {
    @retrofit2.http.GET("owner/entrust/get")
    io.reactivex.Observable<BaseData<BeOwnerApplyData>> getEntrustApply(@retrofit2.http.Header("Cookie") String cookie);
}
