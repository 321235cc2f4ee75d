package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/** 用户信息更改接口 */

public interface UserUpdateApi {

    //更新姓名
    @n.s.m_2("users/update")
    i.a.g_2<BaseData> updateName(@n.s.h_2("Cookie") String cookie, @n.s.q_2("name") String name);

    //更新性别
    @n.s.m_2("users/update")
    i.a.g_2<BaseData> updateSex(@n.s.h_2("Cookie") String cookie, @n.s.q_2("sex") boolean sex);

    //更新身份证号
    @n.s.m_2("users/update")
    i.a.g_2<BaseData> updateIdCard(@n.s.h_2("Cookie") String cookie, @n.s.q_2("idCard") String idCard);

    //更新用户昵称
    @n.s.m_2("users/update")
    i.a.g_2<BaseData> updateNickName(@n.s.h_2("Cookie") String cookie, @n.s.q_2("nickName") String nickname);

    //更新用户头像地址
    @n.s.m_2("users/update")
    i.a.g_2<BaseData> updateAvatar(@n.s.h_2("Cookie") String cookie, @n.s.q_2("avatarUrl") String avatarUrl);
}
