package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.api.AliPayApi;
import com.privebex.shisanyi.api.PayStatusApi;
import com.privebex.shisanyi.api.RenewalOrderApi;
import com.privebex.shisanyi.api.RenewalOrderCreateApi;
import com.privebex.shisanyi.api.WxPayApi;
import com.privebex.shisanyi.data.AliPayData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.data.OrderResultData;
import com.privebex.shisanyi.data.PayResultData;
import com.privebex.shisanyi.data.ReletOrderSubmitData;
import com.privebex.shisanyi.data.WeixinPayData;
import com.privebex.shisanyi.message.PushPayload;

/**
 * Holds the state of the renewal payment screen: the loaded order, the chosen coupon, period and
 * discount, the order created on submit, and the payload for each payment channel. Every request
 * reads the login token stored under "token", and every failure is reported through message.
 */
@j.i_2
public final class OrderPayViewModel extends androidx.lifecycle.v {
    private androidx.lifecycle.p<OrderData> orderData = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Boolean> loading = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> discountType = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<CouponData> coupon = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> periodType = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<com.privebex.shisanyi.message.PushPayload> message = new androidx.lifecycle.p<>();

    private androidx.lifecycle.p<Integer> submitStatus = new androidx.lifecycle.p<>(); // 提交订单提交状态
    private androidx.lifecycle.p<String> orderNum = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<OrderResultData> orderResult = new androidx.lifecycle.p<>();

    /**
     * Every request in this class hands its subscription to this holder in onSubscribe.
     */
    private i.a.p.a disposables = new i.a.p.a();

    public final androidx.lifecycle.p<Integer> getExtraCharge() {
        return extraCharge;
    }

    private androidx.lifecycle.p<Integer> extraCharge = new androidx.lifecycle.p<>(); //额外费用

    private androidx.lifecycle.p<WeixinPayData> weixinPayData = new androidx.lifecycle.p<>();

    private androidx.lifecycle.p<Integer> rentPeriod = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> deposit = new androidx.lifecycle.p<>();

    private androidx.lifecycle.p<AliPayData> aliPayData = new androidx.lifecycle.p<>();

    private androidx.lifecycle.p<PayResultData> payResult = new androidx.lifecycle.p<>();

    /**
     * Builds a renewal order from the current selections and submits it. An unset rent period,
     * period type or discount type is sent as 0, and a missing coupon is sent as a null coupon id.
     * The order data and the original order number are passed as they are, even when null. Only
     * code 0 stores the result and sets submitStatus to 1. Any other code just publishes the
     * server's message.
     */
    public final void submitReletOrder() { //提交订单
        RenewalOrderCreateApi api = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(RenewalOrderCreateApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString2("token");

        OrderData order = orderData.a();
        String oriOrderNum = orderNum.a();
        Integer rentPeriod_ = rentPeriod.a();

        if (rentPeriod_ == null) {
            rentPeriod_ = 0;
        }

        CouponData coupon_ = coupon.a();
        String couponId = null;
        if (coupon_ != null) {
            couponId = coupon_.getCouponId();
        }
        Integer periodType_ = periodType.a();
        if (periodType_ == null) {
            periodType_ = 0;
        }
        Integer discountType_ = discountType.a();
        if (discountType_ == null) {
            discountType_ = 0;
        }

        // orderNum is sent as the original order number, so it names the order being renewed, not
        // the new one.
        ReletOrderSubmitData submitData = new ReletOrderSubmitData(order, oriOrderNum, rentPeriod_, couponId, periodType_, discountType_);

        i.a.l_2<BaseData<OrderResultData>> submitObserver = new i.a.l_2<BaseData<OrderResultData>>() {
            @Override
            public void onSubscribe(i.a.p.b d) {
                j.y.d.k_2.b(d, "d");
                OrderPayViewModel.this.getDisposables().b(d);
                OrderPayViewModel.this.getLoading().a(true);
            }

            @Override
            public void onNext(BaseData<OrderResultData> t) {
                j.y.d.k_2.b(t, "t");
                // orderResult must be set on success, because requestWeixinPay, requestAliPay and
                // queryPayResult all read the new order number from it.
                if (t.getCode() == 0) {
                    OrderPayViewModel.this.getOrderResult().a(t.getData());
                    OrderPayViewModel.this.getSubmitStatus().a(1); //状态设置为1
                } else {
                    OrderPayViewModel.this.getMessage().a(t.getMessageData());
                }

            }

            @Override
            public void onError(Throwable e) {
                j.y.d.k_2.b(e, "e");
                // The 500 code is set here, not received from the server. loading is cleared in
                // both onError and onComplete, so the flag resets whichever way the request ends.
                OrderPayViewModel.this.getMessage().a(new com.privebex.shisanyi.message.PushPayload(500, "网络请求出错,请重试"));
                OrderPayViewModel.this.getLoading().a(false);
            }

            @Override
            public void onComplete() {
                OrderPayViewModel.this.getLoading().a(false);
            }
        };

        api.createRenewalOrder(token, submitData).b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(submitObserver);

    }

    public final androidx.lifecycle.p<CouponData> getCoupon() {
        return coupon;
    }

    public final androidx.lifecycle.p<Integer> getPeriodType() {
        return periodType;
    }

    public final i.a.p.a getDisposables() {
        return disposables;
    }

    public final androidx.lifecycle.p<com.privebex.shisanyi.message.PushPayload> getMessage() {
        return message;
    }

    public final androidx.lifecycle.p<String> getOrderNum2() {
        return orderNum;
    }

    public final androidx.lifecycle.p<OrderData> getOrderData() {
        return orderData;
    }

    public final androidx.lifecycle.p<OrderResultData> getOrderResult() {
        return orderResult;
    }

    public final androidx.lifecycle.p<AliPayData> getAliPayData() {
        return aliPayData;
    }

    public final androidx.lifecycle.p<PayResultData> getPayResult() {
        return payResult;
    }

    public final androidx.lifecycle.p<Integer> getDeposit() {
        return deposit;
    }

    public final androidx.lifecycle.p<Integer> getSubmitStatus() {
        return submitStatus;
    }

    public final androidx.lifecycle.p<Integer> getDiscountType() {
        return discountType;
    }

    public final androidx.lifecycle.p<Integer> getRentPeriod() {
        return rentPeriod;
    }

    public final androidx.lifecycle.p<WeixinPayData> getWeixinPayData() {
        return weixinPayData;
    }

    public final androidx.lifecycle.p<Boolean> getLoading() {
        return loading;
    }


    /**
     * Asks the server for WeChat Pay parameters for the order created by submitReletOrder.
     * orderResult must already hold a value. When it is null, the method ends in an exception
     * before any request is sent.
     */
    public final void requestWeixinPay() {
        WxPayApi payApi = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(WxPayApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString2("token");
        OrderResultData orderResultData = orderResult.a();
        if (orderResultData == null) {
            j.y.d.k_2.a();
            throw null;
        }
        String orderNym2 = orderResultData.getOrderNum();
        payApi.payWeixinOrder(token, orderNym2).b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<WeixinPayData>>() {
            @Override
            public void onSubscribe(i.a.p.b d) {
                j.y.d.k_2.b(d, "d");
                OrderPayViewModel.this.getDisposables().b(d);
                OrderPayViewModel.this.getLoading().a(true);
            }

            @Override
            public void onNext(BaseData<WeixinPayData> wxPayDataBaseData) {
                j.y.d.k_2.b(wxPayDataBaseData, "wxPayDataBaseData");
                if (wxPayDataBaseData.getCode() == 0) {
                    OrderPayViewModel.this.getWeixinPayData().a(wxPayDataBaseData.getData());
                } else {
                    OrderPayViewModel.this.getMessage().a(wxPayDataBaseData.getMessageData());
                    // Unlike the other requests here, a rejected WeChat request clears loading at
                    // once instead of leaving it to onComplete.
                    OrderPayViewModel.this.getLoading().a(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                j.y.d.k_2.b(e, "e");
                OrderPayViewModel.this.getMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                OrderPayViewModel.this.getLoading().a(false);
            }

            @Override
            public void onComplete() {
                OrderPayViewModel.this.getLoading().a(false);
            }
        });

    }

    /**
     * Same flow as requestWeixinPay, for Alipay. It needs orderResult set and stores the server's
     * Alipay payload only on code 0.
     */
    public final void requestAliPay() {
        AliPayApi aliPayApi = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(AliPayApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString2("token");
        OrderResultData orderResultData = orderResult.a();
        if (orderResultData == null) {
            j.y.d.k_2.a();
            throw null;
        }
        String orderNym2 = orderResultData.getOrderNum();
        aliPayApi.payByAlipay(token, orderNym2).b(i.a.v.a.b()).a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<AliPayData>>() {
                    @Override
                    public void onSubscribe(i.a.p.b d) {
                        j.y.d.k_2.b(d, "d");
                        OrderPayViewModel.this.getDisposables().b(d);
                        OrderPayViewModel.this.getLoading().a(true);
                    }

                    @Override
                    public void onNext(BaseData<AliPayData> t) {
                        j.y.d.k_2.b(t, "t");
                        if (t.getCode() == 0) {
                            OrderPayViewModel.this.getAliPayData().a(t.getData());
                        } else {
                            OrderPayViewModel.this.getMessage().a(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        j.y.d.k_2.b(e, "e");
                        OrderPayViewModel.this.getLoading().a(false);
                        OrderPayViewModel.this.getMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                        OrderPayViewModel.this.getLoading().a(false);
                    }
                });
    }

    /**
     * Loads the order named by orderNum, which must be set first. A null number ends in an
     * exception before the request. On success orderData is replaced, and submitReletOrder later
     * sends that value back.
     */
    public final void loadOrder() {
        RenewalOrderApi orderApi = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(RenewalOrderApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString2("token");

        String orderNumValue = orderNum.a();
        if (orderNumValue == null) {
            j.y.d.k_2.a();
            throw null;
        }
        orderApi.getRenewalOrder(token, orderNumValue).b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<OrderData>>() {
            @Override
            public void onSubscribe(i.a.p.b d) {
                j.y.d.k_2.b(d, "d");
                OrderPayViewModel.this.getDisposables().b(d);
                OrderPayViewModel.this.getLoading().a(true);
            }

            @Override
            public void onNext(BaseData<OrderData> t) {
                j.y.d.k_2.b(t, "t");
                if (t.getCode() == 0) {
                    OrderPayViewModel.this.getOrderData().a(t.getData());
                } else {
                    OrderPayViewModel.this.getMessage().a(t.getMessageData());
                }
            }

            @Override
            public void onError(Throwable e) {
                j.y.d.k_2.b(e, "e");
                OrderPayViewModel.this.getMessage().a(new PushPayload(500,  "网络请求出错,请重试"));
                OrderPayViewModel.this.getLoading().a(false);
            }

            @Override
            public void onComplete() {
                OrderPayViewModel.this.getLoading().a(false);
            }
        });
    }

    /**
     * Queries the payment status of the new order. It uses the number from orderResult, not
     * orderNum, since orderNum is the order being renewed. It fails the same way as the pay
     * requests when orderResult is empty.
     */
    public final void queryPayResult() {
        PayStatusApi payStatusApi = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(PayStatusApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString2("token");
        OrderResultData orderResultData = orderResult.a();
        if (orderResultData == null) {
            j.y.d.k_2.a();
            throw null;
        }
        String orderNym2 = orderResultData.getOrderNum();
        payStatusApi.getPayStatus(token, orderNym2).b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<PayResultData>>() {
            @Override
            public void onSubscribe(i.a.p.b d) {
                j.y.d.k_2.b(d, "d");
                OrderPayViewModel.this.getDisposables().b(d);
                OrderPayViewModel.this.getLoading().a(true);
            }

            @Override
            public void onNext(BaseData<PayResultData> t) {
                j.y.d.k_2.b(t, "t");
                if (t.getCode()  == 0) {
                    // Only code 0 publishes a result. A rejected query leaves the previous
                    // payResult in place.
                    OrderPayViewModel.this.getPayResult().a(t.getData());
                } else {
                    OrderPayViewModel.this.getMessage().a(t.getMessageData());
                }
            }

            @Override
            public void onError(Throwable e) {
                j.y.d.k_2.b(e, "e");
                OrderPayViewModel.this.getMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                OrderPayViewModel.this.getLoading().a(false);
            }

            @Override
            public void onComplete() {
                OrderPayViewModel.this.getLoading().a(false);
            }
        });
    }

}
