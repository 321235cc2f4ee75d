/*
 * Declares a GET that returns one page of the session user's collections.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.CollectionData;

/**
 * 分页查询收藏接口
 */

public interface CollectionPageApi {
    /**
     * The Java parameter named sort is sent as the mode query value, true or false, next to
     * pageNum.
     */
    @retrofit2.http.GET("person/collect/page")
    io.reactivex.Observable<BaseData<BaseListData<CollectionData>>> pageCollections(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("pageNum") int pageNum,@retrofit2.http.Query("mode") boolean sort);
}
