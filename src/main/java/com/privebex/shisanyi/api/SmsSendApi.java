package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/** 获取手机验证码接口 */

public interface SmsSendApi {
    //获取手机验证码
    @n.s.e_2("message/send")
    i.a.g_2<BaseData> sendSms(@n.s.q_2("cellphone") String phone, @n.s.q_2("type") int type);
}
