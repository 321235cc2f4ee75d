package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.IncomeData;
import com.privebex.shisanyi.data.TotalIncomData;

import i.a.g_2;
import n.s.e_2;
import n.s.h_2;
import n.s.q_2;

/**
 * 我的收益接口
 */
public interface IncomeApi {

    /**
     * Returns one TotalIncomData summary; getIncomePage lists the single rows.
     */
    @e_2("owner/income/get")
    g_2<BaseData<TotalIncomData>> getTotalIncome(@h_2("Cookie") String session);

    /**
     * Paged by pageNum, and each row is an IncomeData.
     */
    @e_2("owner/income/page")
    g_2<BaseData<BaseListData<IncomeData>>> getIncomePage(@h_2("Cookie") String session, @q_2("pageNum") int pageIndex);
}
