package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OSSTokenData;

import i.a.g_2;
import n.s.e_2;

/**
 * oss授权接口
 */
public interface OssTokenApi {

    /**
     * This is the only call here that takes no session and no other argument.
     */
    @e_2("oss/signature")
    g_2<BaseData<OSSTokenData>> getOssToken();
}
