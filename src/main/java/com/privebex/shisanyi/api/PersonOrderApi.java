package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.OrderData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 个人订单接口
 */
public interface PersonOrderApi {

    /* 个人订单查询 */
    @GET("person/order/page")
    Observable<BaseData<BaseListData<OrderData>>> getPersonOrders(@Header("Cookie") String jsessionId,
                                                           @Query("type") int orderMustQuery,
                                                           @Query("state") int statusQuery,
                                                           @Query("pageNum") int pageIndex,
                                                           @Query("mode") boolean testMode);

    /* 服务订单查询 */
    @GET("person/order/page")
    Observable<BaseData<BaseListData<OrderData>>> getServiceOrders(@Header("Cookie") String jsessionId,
                                                            @Query("type") int orderMustQuery,
                                                            @Query("state") int statusQuery,
                                                            @Query("isService") boolean isServiceOrder,
                                                            @Query("pageNum") int pageIndex,
                                                            @Query("mode") boolean testMode);

    /* 开票订单查询 */
    @GET("person/order/invoice")
    Observable<BaseData<BaseListData<OrderData>>> getInvoiceOrders(@Header("Cookie") String jsessionId,
                                                            @Query("type") int orderMustQuery,
                                                            @Query("state") int statusQuery,
                                                            @Query("pageNum") int pageIndex,
                                                            @Query("mode") boolean testMode);
}
