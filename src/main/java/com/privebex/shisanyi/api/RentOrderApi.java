package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.RentOrderOperationData;

/**
 * 租房订单获取、各种取消订单接口
 */

public interface RentOrderApi {

    //按天数取消订单
    @retrofit2.http.POST("order/apply/rent/cancel")
    io.reactivex.Observable<BaseData> cancelRentOrderByDays(@retrofit2.http.Header("Cookie") String cookie,
                                            @retrofit2.http.Query("type") int orderType,
                                            @retrofit2.http.Query("orderNum") String orderNum,
                                            @retrofit2.http.Query("identifier") String identifier,
                                            @retrofit2.http.Query("cancelStamp") long cancelStamp,
                                            @retrofit2.http.Query("dayNum") int dayNum);

    //按月数取消订单
    @retrofit2.http.POST("order/apply/rent/cancel")
    io.reactivex.Observable<BaseData> cancelRentOrderByMonths(@retrofit2.http.Header("Cookie") String cookie,
                                              @retrofit2.http.Query("type") int orderType,
                                              @retrofit2.http.Query("orderNum") String orderNum,
                                              @retrofit2.http.Query("identifier") String identifier,
                                              @retrofit2.http.Query("cancelStamp") long cancelStamp,
                                              @retrofit2.http.Query("monthNum") int monthNum);

    //按入住时间及目标标识取消订单
    @retrofit2.http.POST("order/apply/rent/cancel")
    io.reactivex.Observable<BaseData> cancelRentOrderByAim(@retrofit2.http.Header("Cookie") String cookie,
                                           @retrofit2.http.Query("type") int orderType,
                                           @retrofit2.http.Query("orderNum") String orderNum,
                                           @retrofit2.http.Query("identifier") String identifier,
                                           @retrofit2.http.Query("stayStamp") long stayStamp,
                                           @retrofit2.http.Query("aimIdent") String aimIdent);

    //按申请时间取消订单
    @retrofit2.http.POST("order/apply/rent/cancel")
    io.reactivex.Observable<BaseData> cancelRentOrderByStamp(@retrofit2.http.Header("Cookie") String cookie,
                                             @retrofit2.http.Query("type") int orderType,
                                             @retrofit2.http.Query("orderNum") String orderNum,
                                             @retrofit2.http.Query("identifier") String identifier,
                                             @retrofit2.http.Query("applyStamp") long stamp);

    //按定金金额取消订单
    @retrofit2.http.POST("order/apply/rent/cancel")
    io.reactivex.Observable<BaseData> cancelRentOrderByDeposit(@retrofit2.http.Header("Cookie") String cookie,
                                               @retrofit2.http.Query("type") int orderType,
                                               @retrofit2.http.Query("orderNum") String orderNum,
                                               @retrofit2.http.Query("identifier") String identifier,
                                               @retrofit2.http.Query("depositPrice") int deposit);

    //按订单号、类型获取订单
    @retrofit2.http.GET("order/apply/rent/get")
    io.reactivex.Observable<BaseData<RentOrderOperationData>> getRentOrder(@retrofit2.http.Header("Cookie") String cookie,
                                                           @retrofit2.http.Query("orderNum") String orderNum,
                                                           @retrofit2.http.Query("type") int orderType);
}
