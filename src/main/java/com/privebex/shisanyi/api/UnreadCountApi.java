package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.UnreadData;

/** 获取消息未读数接口 */

public interface UnreadCountApi {
    //获取未读消息数
    @retrofit2.http.GET("person/message/num")
    io.reactivex.Observable<BaseData<UnreadData>> getUnreadCount(@retrofit2.http.Header("Cookie") String cookie);
}
