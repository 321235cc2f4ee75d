package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/**
 * 房东提现接口
 */

public interface IncomeCashOutApi {

    /**
     * applyInt is sent under the key "cashOut". The account variant below uses the same path and
     * adds accountId as "aliPayId" and accountName as "name".
     */
    @n.s.l_2("owner/income/out/apply")
    i.a.g_2<BaseData> applyCashOut(@n.s.h_2("Cookie") String cookie,
                                   @n.s.q_2("type") int type,
                                   @n.s.q_2("cashOut") int applyInt);

    //带收款账号及姓名提现
    @n.s.l_2("owner/income/out/apply")
    i.a.g_2<BaseData> applyCashOutToAccount(@n.s.h_2("Cookie") String cookie,
                                            @n.s.q_2("type") int type,
                                            @n.s.q_2("cashOut") int applyInt,
                                            @n.s.q_2("aliPayId") String accountId,
                                            @n.s.q_2("name") String accountName);
}
