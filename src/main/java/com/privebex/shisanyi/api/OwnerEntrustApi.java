package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BeOwnerApplyData;

/**
 * 获取房东托管申请信息接口
 */

public interface OwnerEntrustApi {
    /**
     * No id is passed; the cookie is the only argument sent.
     */
    @n.s.e_2("owner/entrust/get")
    i.a.g_2<BaseData<BeOwnerApplyData>> getEntrustApply(@n.s.h_2("Cookie") String cookie);
}
