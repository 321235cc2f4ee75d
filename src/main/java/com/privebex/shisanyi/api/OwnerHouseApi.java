/*
 * Declares a GET that reads the landlord's house record as AddHouseApplyInfoData, sending only the
 * Cookie header.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AddHouseApplyInfoData;
import com.privebex.shisanyi.data.BaseData;

/**
 * 获取房东房源信息接口
 */

public interface OwnerHouseApi {
    @retrofit2.http.GET("owner/house/get")
    io.reactivex.Observable<BaseData<AddHouseApplyInfoData>> getOwnerHouse(@retrofit2.http.Header("Cookie") String cookie);
}
