package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.CompanyData;

/**
 * 分页查询企业接口
 */

public interface CompanyPageApi {
    /**
     * Pages companies by pageNum; the cookie is sent along with it.
     */
    @n.s.e_2("operate/page")
    i.a.g_2<BaseData<BaseListData<CompanyData>>> pageCompanies(@n.s.h_2("Cookie") String cookie, @n.s.q_2("pageNum") int pageNum);
}
