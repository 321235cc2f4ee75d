/*
 * Retrofit declaration that applies for an invoice covering one or more orders.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import io.reactivex.Observable;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.ArrayList;

/**
 * 发票申请接口
 */
public interface InvoiceApplyApi {

    /**
     * Each order number in the list becomes a separate orderNum query parameter. taxPrice is sent
     * as an int, and the other invoice details go out as plain strings.
     */
    @POST("person/invoice/apply")
    Observable<BaseData> applyInvoice(@Header("Cookie") String session, @Query("orderNum") ArrayList<String> orderNum,
                               @Query("name") String name, @Query("taxNum") String taxNum,
                               @Query("taxPrice") int taxPrice, @Query("receiver") String receiver,
                               @Query("phone") String phone, @Query("address") String address);
}
