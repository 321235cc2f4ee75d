/*
 * Declares two POSTs to the same cash-out path that differ only in whether payout account fields
 * are attached; every value goes in the query string.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

/**
 * 房东提现接口
 */

public interface IncomeCashOutApi {

    /**
     * This form sends only type and applyInt, the latter as cashOut, while the account form on the
     * same path also sends accountId as aliPayId and accountName as name.
     */
    @retrofit2.http.POST("owner/income/out/apply")
    io.reactivex.Observable<BaseData> applyCashOut(@retrofit2.http.Header("Cookie") String cookie,
                                   @retrofit2.http.Query("type") int type,
                                   @retrofit2.http.Query("cashOut") int applyInt);

    //带收款账号及姓名提现
    @retrofit2.http.POST("owner/income/out/apply")
    io.reactivex.Observable<BaseData> applyCashOutToAccount(@retrofit2.http.Header("Cookie") String cookie,
                                            @retrofit2.http.Query("type") int type,
                                            @retrofit2.http.Query("cashOut") int applyInt,
                                            @retrofit2.http.Query("aliPayId") String accountId,
                                            @retrofit2.http.Query("name") String accountName);
}
