/*
 * Declares a GET that fetches the invoice result for one application, sending applyId as a query
 * value with the session cookie.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BillResultData;

/**
 * 发票接口
 */

public interface InvoiceApi {
    @retrofit2.http.GET("person/invoice/get")
    io.reactivex.Observable<BaseData<BillResultData>> getInvoice(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("applyId") String applyId);
}
