package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.ZhimaAuthData;

public interface ZhimaAuthApi {
    /**
     * All five ids are Strings, so swapping two at a call site still compiles; keep the order
     * matched to the keys.
     */
    @n.s.l_2("aliPay/auth/get")
    i.a.g_2<BaseData<ZhimaAuthData>> getZhimaAuth(@n.s.h_2("Cookie") String cookie,
                                                  @n.s.q_2("appId") String appId,
                                                  @n.s.q_2("alipayOpenId") String alipayOpenId,
                                                  @n.s.q_2("targetId") String targetId,
                                                  @n.s.q_2("authCode") String authCode,
                                                  @n.s.q_2("userId") String userId);
}
