package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.QueryData;

import java.util.ArrayList;

/** 获取服务分页接口 */

public interface ServiceTypeApi {

    /**
     * Takes no arguments and returns an unpaged list of QueryData.
     */
    @n.s.e_2("service/page")
    i.a.g_2<BaseData<ArrayList<QueryData>>> getServiceTypes();
}
