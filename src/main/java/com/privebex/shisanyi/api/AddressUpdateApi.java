/*
 * Declares a PUT that edits the address named by id, sending the same fields as the create call.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/**
 * 修改地址接口
 */

public interface AddressUpdateApi {
    /**
     * There is no request body, since all values go in the query string, and the raw BaseData
     * response carries no typed payload.
     */
    @retrofit2.http.PUT("person/address/update")
    io.reactivex.Observable<BaseData> updateAddress(@retrofit2.http.Header("Cookie") String cookie,
                                    @retrofit2.http.Query("id") String id,
                                    @retrofit2.http.Query("name") String name,
                                    @retrofit2.http.Query("phone") String phone,
                                    @retrofit2.http.Query("location") String location,
                                    @retrofit2.http.Query("address") String address,
                                    @retrofit2.http.Query("isDefault") boolean isDefault);
}
