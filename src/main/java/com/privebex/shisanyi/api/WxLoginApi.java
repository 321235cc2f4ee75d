package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.WXLoginData;

/**
 * 微信一键登录，微信一键绑定登录
 */

public interface WxLoginApi {

    //微信一键登录
    @n.s.l_2("wx/land/login")
    i.a.g_2<BaseData<WXLoginData>> loginWeixin(@n.s.q_2("code") String code);

    //微信一键绑定登录
    @n.s.l_2("wx/land/login")
    i.a.g_2<BaseData<WXLoginData>> loginWeixinWithCookie(@n.s.h_2("Cookie") String cookie, @n.s.q_2("code") String code);
}
