/*
 * Declares a GET that returns one page of the session user's addresses, chosen by pageNum, wrapped
 * in BaseListData inside the common envelope.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;

/** 分页查询收货地址接口 */

public interface AddressPageApi {
    @retrofit2.http.GET("person/address/page")
    io.reactivex.Observable<BaseData<BaseListData<AddressData>>> pageAddresses(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("pageNum") int pageNum);
}
