package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/**
 * 用户退出接口
 */

public interface SignOutApi {
    /**
     * Sends only the cookie; no other value goes with it.
     */
    @n.s.m_2("users/sign/out")
    i.a.g_2<BaseData> signOut(@n.s.h_2("Cookie") String cookie);
}
