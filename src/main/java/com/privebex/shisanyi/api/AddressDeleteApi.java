/*
 * Declares a DELETE that removes several addresses under the session cookie; each list entry
 * becomes a repeated ids query value, as in ids=a&ids=b.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import java.util.List;

/**
 * 删除地址接口
 */

public interface AddressDeleteApi {

    @retrofit2.http.DELETE("person/address/delete")
    io.reactivex.Observable<BaseData> deleteAddresses(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("ids") List<String> idList);
}
