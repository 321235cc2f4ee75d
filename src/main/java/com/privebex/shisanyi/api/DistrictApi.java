package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.QueryData;

import java.util.ArrayList;

public interface DistrictApi {
    /**
     * Takes no arguments and returns an unpaged list of QueryData.
     */
    @n.s.e_2("house/district/get")
    i.a.g_2<BaseData<ArrayList<QueryData>>> getDistricts();
}
