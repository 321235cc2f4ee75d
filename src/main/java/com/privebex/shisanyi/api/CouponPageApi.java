package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.CouponData;

/**
 * 分页查询已有优惠券接口
 */

public interface CouponPageApi {
    /**获取用户优惠券列表*/
    @n.s.e_2("person/coupon/page")
    i.a.g_2<BaseData<BaseListData<CouponData>>> pageCoupons(@n.s.h_2("Cookie") String cookie, @n.s.q_2("pageNum") int pageNum);

    /**根据订单类型以及订单金额获取可用优惠券列表*/
    @n.s.e_2("order/coupon/page")
    i.a.g_2<BaseData<BaseListData<CouponData>>> pageOrderCoupons(@n.s.h_2("Cookie") String cookie, @n.s.q_2("type") int type, @n.s.q_2("orderPrice") int orderPrice, @n.s.q_2("pageNum") int pageNum);
}
