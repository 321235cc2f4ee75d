package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CheckPayAccountData;

/**
 * 房东账户检查接口
 */

public interface OwnerJudgeApi {
    /**
     * Returns CheckPayAccountData; the cookie is the only argument sent.
     */
    @n.s.e_2("owner/judge")
    i.a.g_2<BaseData<CheckPayAccountData>> judgeOwner(@n.s.h_2("Cookie") String cookie);
}
