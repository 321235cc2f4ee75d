/*
 * Declares a GET that returns one page of notification messages under the session cookie.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.NotifyMessageData;

/** 分页查询消息 */

public interface MessagePageApi {
    /**
     * type, pageNum, mode and stampFlag all go in the query string; mode is sent as true or false,
     * while stampFlag is an int.
     */
    @retrofit2.http.GET("person/message/page")
    io.reactivex.Observable<BaseData<BaseListData<NotifyMessageData>>> pageMessages(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("type") int type, @retrofit2.http.Query("pageNum") int pageNum, @retrofit2.http.Query("mode") boolean mode, @retrofit2.http.Query("stampFlag") int stampFlag);
}
