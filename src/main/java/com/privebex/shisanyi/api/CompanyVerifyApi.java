package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CompanyVarifyData;

/**
 * 获取经营主体认证接口
 */

public interface CompanyVerifyApi {
    /**
     * Returns CompanyVarifyData; the cookie is the only argument sent.
     */
    @n.s.e_2("operate/enterprise/get")
    i.a.g_2<BaseData<CompanyVarifyData>> getCompanyVerify(@n.s.h_2("Cookie") String cookie);
}
