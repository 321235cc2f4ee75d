package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.NotifyMessageData;

import i.a.g_2;
import n.s.e_2;
import n.s.h_2;
import n.s.q_2;

/**
 * 消息通知接口
 */
public interface NotifyMessageApi {

    /**
     * The message id goes out under the name "id", and the session under "Cookie".
     */
    @e_2("person/message/get")
    g_2<BaseData<NotifyMessageData>> getNotifyMessage(@h_2("Cookie") String session, @q_2("id") String messageId);
}
