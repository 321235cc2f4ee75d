/*
 * Declares a GET that fetches one address for the session in the Cookie header, with no other
 * parameters.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.BaseData;

/**
 * 查询收货地址接口
 */

public interface AddressDetailApi {
    @retrofit2.http.GET("person/address/get")
    io.reactivex.Observable<BaseData<AddressData>> getAddress(@retrofit2.http.Header("Cookie") String cookie);
}
