package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.ServiceData;

/**
 * 分页查询服务产品接口
 */

public interface ServicePageApi {
    /**
     * Sends no cookie; classifyId and pageNum are the only arguments.
     */
    @n.s.e_2("service/product/page")
    i.a.g_2<BaseData<BaseListData<ServiceData>>> pageServiceProducts(@n.s.q_2("classifyId") String classifyId, @n.s.q_2("pageNum") int pageNum);
}
