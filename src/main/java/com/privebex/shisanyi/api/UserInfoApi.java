package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.UserData;

public interface UserInfoApi {
    /**
     * Returns UserData; the cookie is the only argument sent.
     */
    @n.s.e_2("users/get")
    i.a.g_2<BaseData<UserData>> getUser(@n.s.h_2("Cookie") String cookie);
}
