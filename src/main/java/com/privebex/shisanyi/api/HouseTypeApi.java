package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.QueryData;

import java.util.ArrayList;

public interface HouseTypeApi {
    /**
     * Returns a plain list of QueryData, with no paging and no cookie.
     */
    @n.s.e_2("house/type/get")
    i.a.g_2<BaseData<ArrayList<QueryData>>> getHouseTypes();
}
