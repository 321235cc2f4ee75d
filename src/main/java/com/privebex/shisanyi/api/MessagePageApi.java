package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.NotifyMessageData;

/** 分页查询消息 */

public interface MessagePageApi {
    /**
     * Besides the cookie, type, pageNum, mode and stampFlag each go under their own key.
     */
    @n.s.e_2("person/message/page")
    i.a.g_2<BaseData<BaseListData<NotifyMessageData>>> pageMessages(@n.s.h_2("Cookie") String cookie, @n.s.q_2("type") int type, @n.s.q_2("pageNum") int pageNum, @n.s.q_2("mode") boolean mode, @n.s.q_2("stampFlag") int stampFlag);
}
