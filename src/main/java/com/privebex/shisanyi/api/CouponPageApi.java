package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.CouponData;

/**
 * 分页查询已有优惠券接口
 */

public interface CouponPageApi {
    /**获取用户优惠券列表*/
    @retrofit2.http.GET("person/coupon/page")
    io.reactivex.Observable<BaseData<BaseListData<CouponData>>> pageCoupons(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("pageNum") int pageNum);

    /**根据订单类型以及订单金额获取可用优惠券列表*/
    @retrofit2.http.GET("order/coupon/page")
    io.reactivex.Observable<BaseData<BaseListData<CouponData>>> pageOrderCoupons(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("type") int type, @retrofit2.http.Query("orderPrice") int orderPrice, @retrofit2.http.Query("pageNum") int pageNum);
}
