package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.UnreadData;

/** 获取消息未读数接口 */

public interface UnreadCountApi {
    //获取未读消息数
    @n.s.e_2("person/message/num")
    i.a.g_2<BaseData<UnreadData>> getUnreadCount(@n.s.h_2("Cookie") String cookie);
}
