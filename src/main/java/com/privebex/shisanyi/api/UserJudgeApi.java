package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CheckInfoData;

/**
 * 用户完整度判断接口
 */

public interface UserJudgeApi {
    /**
     * Returns CheckInfoData; the cookie is the only argument sent.
     */
    @n.s.e_2("users/judge")
    i.a.g_2<BaseData<CheckInfoData>> judgeUser(@n.s.h_2("Cookie") String cookie);
}
