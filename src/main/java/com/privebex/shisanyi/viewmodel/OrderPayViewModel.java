/*
 * Drives a lease renewal order from loading through payment. loadOrder fetches the order for the
 * number held in orderNum into orderData. submitReletOrder combines that order with the chosen
 * rent period, coupon, period type and discount type to create the renewal order, stores the reply
 * in orderResult and sets submitStatus to 1. requestWeixinPay, requestAliPay and queryPayResult
 * all take the order number from orderResult, so they work only after a successful submit, and
 * they publish payment parameters or the payment status. Every request runs on the IO scheduler,
 * reports on the main thread, toggles loading and adds its Disposable to one composite, which
 * onCleared disposes.
 */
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

@kotlin.Metadata
public final class OrderPayViewModel extends androidx.lifecycle.ViewModel {
    /**
     * Filled by loadOrder and read by submitReletOrder as the base of the renewal.
     */
    private androidx.lifecycle.MutableLiveData<OrderData> orderData = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Read only by submitReletOrder, which sends 0 while it is unset; periodType and rentPeriod
     * are treated the same way.
     */
    private androidx.lifecycle.MutableLiveData<Integer> discountType = new androidx.lifecycle.MutableLiveData<>();
    /**
     * While this is null, the renewal is submitted with a null coupon id.
     */
    private androidx.lifecycle.MutableLiveData<CouponData> coupon = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Integer> periodType = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<com.privebex.shisanyi.message.PushPayload> message = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Set only to 1, and only after the server accepts the renewal order; nothing in this class
     * resets it.
     */
    private androidx.lifecycle.MutableLiveData<Integer> submitStatus = new androidx.lifecycle.MutableLiveData<>(); // 提交订单提交状态
    /**
     * Number of the existing order. loadOrder requires it, and submitReletOrder passes it as the
     * original order number.
     */
    private androidx.lifecycle.MutableLiveData<String> orderNum = new androidx.lifecycle.MutableLiveData<>();
    /**
     * The created renewal order; all payment requests and the status query use its order number.
     */
    private androidx.lifecycle.MutableLiveData<OrderResultData> orderResult = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Holds every request's Disposable so onCleared can cancel all in-flight requests together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Disposing the composite cancels outstanding requests so no callback writes to LiveData
     * afterwards; once disposed, the composite also disposes anything added to it later.
     */
    @Override
    protected void onCleared() {
        disposables.dispose();
        super.onCleared();
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getExtraCharge() {
        return extraCharge;
    }

    private androidx.lifecycle.MutableLiveData<Integer> extraCharge = new androidx.lifecycle.MutableLiveData<>(); //额外费用

    private androidx.lifecycle.MutableLiveData<WeixinPayData> weixinPayData = new androidx.lifecycle.MutableLiveData<>();

    private androidx.lifecycle.MutableLiveData<Integer> rentPeriod = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Integer> deposit = new androidx.lifecycle.MutableLiveData<>();

    private androidx.lifecycle.MutableLiveData<AliPayData> aliPayData = new androidx.lifecycle.MutableLiveData<>();

    private androidx.lifecycle.MutableLiveData<PayResultData> payResult = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Builds the submit payload from the current LiveData values and sends it. orderData and
     * orderNum are passed as they are, even when null, while rentPeriod, periodType and
     * discountType default to 0 and the coupon id defaults to null.
     */
    public final void submitReletOrder() { //提交订单
        RenewalOrderCreateApi api = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(RenewalOrderCreateApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString("token");

        OrderData order = orderData.getValue();
        String oriOrderNum = orderNum.getValue();
        Integer rentPeriod_ = rentPeriod.getValue();

        if (rentPeriod_ == null) {
            rentPeriod_ = 0;
        }

        // Only the coupon's id is sent, so "no coupon" is expressed as a null id.
        CouponData coupon_ = coupon.getValue();
        String couponId = null;
        if (coupon_ != null) {
            couponId = coupon_.getCouponId();
        }
        Integer periodType_ = periodType.getValue();
        if (periodType_ == null) {
            periodType_ = 0;
        }
        Integer discountType_ = discountType.getValue();
        if (discountType_ == null) {
            discountType_ = 0;
        }

        ReletOrderSubmitData submitData = new ReletOrderSubmitData(order, oriOrderNum, rentPeriod_, couponId, periodType_, discountType_);

        // Created before the subscription; its callbacks run on the main thread because of the
        // observeOn below.
        io.reactivex.Observer<BaseData<OrderResultData>> submitObserver = new io.reactivex.Observer<BaseData<OrderResultData>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // Rejects a null argument with an exception, like the same checks in the other
                // observers.
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(d, "d");
                OrderPayViewModel.this.getDisposables().add(d);
                OrderPayViewModel.this.getLoading().setValue(true);
            }

            @Override
            public void onNext(BaseData<OrderResultData> t) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.getCode() == 0) {
                    // orderResult is set before submitStatus, so an observer reacting to status 1
                    // can already read the new order number, for example to start a payment.
                    OrderPayViewModel.this.getOrderResult().setValue(t.getData());
                    OrderPayViewModel.this.getSubmitStatus().setValue(1); //状态设置为1
                } else {
                    // A non-zero code publishes the server's message and leaves orderResult and
                    // submitStatus unchanged.
                    OrderPayViewModel.this.getMessage().setValue(t.getMessageData());
                }

            }

            @Override
            public void onError(Throwable e) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(e, "e");
                // Network or parsing failures produce a fixed payload with code 500. Loading is
                // cleared here because onComplete does not follow an error.
                OrderPayViewModel.this.getMessage().setValue(new com.privebex.shisanyi.message.PushPayload(500, "网络请求出错,请重试"));
                OrderPayViewModel.this.getLoading().setValue(false);
            }

            @Override
            public void onComplete() {
                OrderPayViewModel.this.getLoading().setValue(false);
            }
        };

        // Subscribing on the IO scheduler and observing on the main thread lets the callbacks call
        // setValue, which must run on the main thread.
        api.createRenewalOrder(token, submitData).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(submitObserver);

    }

    public final androidx.lifecycle.MutableLiveData<CouponData> getCoupon() {
        return coupon;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getPeriodType() {
        return periodType;
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return disposables;
    }

    public final androidx.lifecycle.MutableLiveData<com.privebex.shisanyi.message.PushPayload> getMessage() {
        return message;
    }

    public final androidx.lifecycle.MutableLiveData<String> getOrderNum() {
        return orderNum;
    }

    public final androidx.lifecycle.MutableLiveData<OrderData> getOrderData() {
        return orderData;
    }

    public final androidx.lifecycle.MutableLiveData<OrderResultData> getOrderResult() {
        return orderResult;
    }

    public final androidx.lifecycle.MutableLiveData<AliPayData> getAliPayData() {
        return aliPayData;
    }

    public final androidx.lifecycle.MutableLiveData<PayResultData> getPayResult() {
        return payResult;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getDeposit() {
        return deposit;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getSubmitStatus() {
        return submitStatus;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getDiscountType() {
        return discountType;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getRentPeriod() {
        return rentPeriod;
    }

    public final androidx.lifecycle.MutableLiveData<WeixinPayData> getWeixinPayData() {
        return weixinPayData;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getLoading() {
        return loading;
    }


    /**
     * Requests WeChat Pay parameters for the submitted renewal order and publishes them in
     * weixinPayData.
     */
    public final void requestWeixinPay() {
        WxPayApi payApi = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(WxPayApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString("token");
        // With no submitted order, these lines end the call with a null-pointer exception before
        // any request is made or loading changes.
        OrderResultData orderResultData = orderResult.getValue();
        if (orderResultData == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        payApi.payWeixinOrder(token, orderResultData.getOrderNum()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData<WeixinPayData>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(d, "d");
                OrderPayViewModel.this.getDisposables().add(d);
                OrderPayViewModel.this.getLoading().setValue(true);
            }

            @Override
            public void onNext(BaseData<WeixinPayData> wxPayDataBaseData) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(wxPayDataBaseData, "wxPayDataBaseData");
                // On a non-zero code, loading is cleared in this branch as well as in onComplete.
                if (wxPayDataBaseData.getCode() == 0) {
                    OrderPayViewModel.this.getWeixinPayData().setValue(wxPayDataBaseData.getData());
                } else {
                    OrderPayViewModel.this.getMessage().setValue(wxPayDataBaseData.getMessageData());
                    OrderPayViewModel.this.getLoading().setValue(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(e, "e");
                OrderPayViewModel.this.getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                OrderPayViewModel.this.getLoading().setValue(false);
            }

            @Override
            public void onComplete() {
                OrderPayViewModel.this.getLoading().setValue(false);
            }
        });

    }

    /**
     * Requests Alipay parameters for the submitted order and publishes them in aliPayData; like
     * requestWeixinPay, it needs orderResult to be set.
     */
    public final void requestAliPay() {
        AliPayApi aliPayApi = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(AliPayApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString("token");
        OrderResultData orderResultData = orderResult.getValue();
        if (orderResultData == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        aliPayApi.payByAlipay(token, orderResultData.getOrderNum()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<AliPayData>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(d, "d");
                        OrderPayViewModel.this.getDisposables().add(d);
                        OrderPayViewModel.this.getLoading().setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<AliPayData> t) {
                        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(t, "t");
                        if (t.getCode() == 0) {
                            OrderPayViewModel.this.getAliPayData().setValue(t.getData());
                        } else {
                            OrderPayViewModel.this.getMessage().setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(e, "e");
                        // Here loading is cleared before the message is published, the reverse of
                        // the other error handlers, so an observer of message already sees loading
                        // as false.
                        OrderPayViewModel.this.getLoading().setValue(false);
                        OrderPayViewModel.this.getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                        OrderPayViewModel.this.getLoading().setValue(false);
                    }
                });
    }

    /**
     * Fetches the existing order by orderNum into orderData, which submitReletOrder reads later.
     * orderNum must be set first, or a null-pointer exception is thrown before any request.
     */
    public final void loadOrder() {
        RenewalOrderApi orderApi = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(RenewalOrderApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString("token");

        String orderNumValue = orderNum.getValue();
        if (orderNumValue == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        orderApi.getRenewalOrder(token, orderNumValue).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData<OrderData>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(d, "d");
                OrderPayViewModel.this.getDisposables().add(d);
                OrderPayViewModel.this.getLoading().setValue(true);
            }

            @Override
            public void onNext(BaseData<OrderData> t) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.getCode() == 0) {
                    OrderPayViewModel.this.getOrderData().setValue(t.getData());
                } else {
                    OrderPayViewModel.this.getMessage().setValue(t.getMessageData());
                }
            }

            @Override
            public void onError(Throwable e) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(e, "e");
                OrderPayViewModel.this.getMessage().setValue(new PushPayload(500,  "网络请求出错,请重试"));
                OrderPayViewModel.this.getLoading().setValue(false);
            }

            @Override
            public void onComplete() {
                OrderPayViewModel.this.getLoading().setValue(false);
            }
        });
    }

    /**
     * Asks the server for the payment status of the submitted order and publishes it in payResult;
     * each call makes one request, so checking again means calling this again.
     */
    public final void queryPayResult() {
        PayStatusApi payStatusApi = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(PayStatusApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString("token");
        OrderResultData orderResultData = orderResult.getValue();
        if (orderResultData == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        payStatusApi.getPayStatus(token, orderResultData.getOrderNum()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData<PayResultData>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(d, "d");
                OrderPayViewModel.this.getDisposables().add(d);
                OrderPayViewModel.this.getLoading().setValue(true);
            }

            @Override
            public void onNext(BaseData<PayResultData> t) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(t, "t");
                // Only a code of 0 updates payResult; otherwise the previous status stays and the
                // server's message is published.
                if (t.getCode()  == 0) {
                    OrderPayViewModel.this.getPayResult().setValue(t.getData());
                } else {
                    OrderPayViewModel.this.getMessage().setValue(t.getMessageData());
                }
            }

            @Override
            public void onError(Throwable e) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(e, "e");
                OrderPayViewModel.this.getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                OrderPayViewModel.this.getLoading().setValue(false);
            }

            @Override
            public void onComplete() {
                OrderPayViewModel.this.getLoading().setValue(false);
            }
        });
    }

}
