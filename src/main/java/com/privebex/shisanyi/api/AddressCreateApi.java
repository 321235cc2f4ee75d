/*
 * Declares the Retrofit call that creates a delivery address and returns it as AddressData; every
 * field goes in the URL query string even though the method is POST.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.BaseData;

/**
 * 创建地址接口
 */

public interface AddressCreateApi {
    /**
     * The path has no leading slash, so it resolves against the Retrofit base URL, and isDefault
     * is sent as true or false.
     */
    @retrofit2.http.POST("person/address/create")
    io.reactivex.Observable<BaseData<AddressData>> createAddress(@retrofit2.http.Header("Cookie") String cookie,
                                                 @retrofit2.http.Query("name") String name,
                                                 @retrofit2.http.Query("phone") String phone,
                                                 @retrofit2.http.Query("location") String location,
                                                 @retrofit2.http.Query("address") String address,
                                                 @retrofit2.http.Query("isDefault") boolean isDefault);
}
