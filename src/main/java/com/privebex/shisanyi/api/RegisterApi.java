package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.LoginData;

public interface RegisterApi {

    @n.s.m_2("landing/register")
    i.a.g_2<BaseData<LoginData>> registerByPhone(@n.s.q_2("phone") String phone, @n.s.q_2("code") String code);

    /**
     * Same path as registerByPhone, plus the cookie; phone and code keep their keys.
     */
    @n.s.m_2("landing/register")
    i.a.g_2<BaseData<LoginData>> registerByPhoneWithCookie(@n.s.h_2("Cookie") String cookie, @n.s.q_2("phone") String phone, @n.s.q_2("code") String code);
}
