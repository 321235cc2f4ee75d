package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.api.AddressDetailApi;
import com.privebex.shisanyi.api.AliPayApi;
import com.privebex.shisanyi.api.OrderCreateApi;
import com.privebex.shisanyi.api.PayStatusApi;
import com.privebex.shisanyi.api.WxPayApi;
import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.AliPayData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.data.NormalProductData;
import com.privebex.shisanyi.data.OrderResultData;
import com.privebex.shisanyi.data.PayResultData;
import com.privebex.shisanyi.data.PickTimeData;
import com.privebex.shisanyi.data.ServiceOrderSubmitData;
import com.privebex.shisanyi.data.WeixinPayData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.ArrayList;
import java.util.Date;

/**
 * Order screen state. The UI observes these fields, and each request method posts its results,
 * server messages and the loading flag into them.
 */
public final class OrderViewModel4 extends androidx.lifecycle.v {
    private androidx.lifecycle.p<Integer> submitState = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Boolean> loading = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<PushPayload> message = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<NormalProductData> product = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> normalSum = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<CouponData> coupon = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> couponValue = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<AddressData> address = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<ArrayList<PickTimeData>> pickTimes = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Date> selectDate = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> serviceMoment = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> pendingCount = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> payChannel = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<OrderResultData> orderResult = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<WeixinPayData> weixinPay = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> payStatus = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<AliPayData> aliPay = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<PayResultData> payResult = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> refreshState = new androidx.lifecycle.p<>();

    private final i.a.p.a disposables = new i.a.p.a();

    /**
     * Needs orderResult to hold the order from a successful submitOrder, because the order number
     * is read from it. The token is the stored "token" pref.
     */
    public final void queryPayResult() {
        PayStatusApi payStatusApi = ServiceFactory.getInstance().create(PayStatusApi.class);
        String token = ConfigPrefs.companion.getString2("token");
        OrderResultData orderResultData = orderResult.a();
        payStatusApi.getPayStatus(token, orderResultData.getOrderNum())
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<PayResultData>>() {
                    @Override
                    public void onSubscribe(i.a.p.b d) {
                        disposables.b(d);
                        loading.a(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(BaseData<PayResultData> t) {
                        // Code 0 means success. Any other code posts the server's own message
                        // instead, and loading is left for onError or onComplete to clear.
                        if (t.getCode() == 0) {
                            payResult.a(t.getData());
                        } else {
                            message.a(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures carry no server message, so a fixed code-500 "please
                        // retry" message is posted.
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(Boolean.FALSE);
                    }

                    @Override
                    public void onComplete() {
                        loading.a(Boolean.FALSE);
                    }
                });
    }

    public final void submitOrder(ServiceOrderSubmitData submitData) {
        ServiceFactory.getInstance().create(OrderCreateApi.class)
                .createServiceOrder(
                        ConfigPrefs.companion.getString2("token"),
                        submitData)
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<OrderResultData>>() {
                    @Override
                    public void onSubscribe(i.a.p.b d) {
                        disposables.b(d);
                        loading.a(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(BaseData<OrderResultData> t) {
                        // orderResult is stored before submitState becomes 1, so the order number
                        // is already in place when submitState changes and the pay requests can
                        // read it.
                        if (t.getCode() == 0) {
                            orderResult.a(t.getData());
                            submitState.a(1);
                        } else {
                            message.a(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(Boolean.FALSE);
                    }

                    @Override
                    public void onComplete() {
                        loading.a(Boolean.FALSE);
                    }
                });
    }

    /**
     * Builds the service-order payload from the current selections and submits it. Unset
     * selections fall back to defaults, but selectDate is read directly and must already be set.
     */
    public final void createOrder() {
        ServiceOrderSubmitData submitData = new ServiceOrderSubmitData();

        final int TYPE_SERVICE = 1;
        submitData.setType(TYPE_SERVICE);

        // With no address chosen, the id is sent as an empty string rather than null.
        if (address.a() == null) {
            submitData.setAddressId("");
        } else {
            AddressData addressData = address.a();
            String addressId = addressData != null ? addressData.getId() : null;
            submitData.setAddressId(addressId != null ? addressId : "");
        }
        // The fixed type and service-type codes must match what the order API expects for this
        // screen.
        final int TYPE_DOING_CLEANING = 2;
        submitData.setServiceType(TYPE_DOING_CLEANING);

        NormalProductData productData = product.a();
        String productId = productData != null ? productData.getId() : null;
        submitData.setServiceId(productId != null ? productId : "");
        // Sent as epoch milliseconds, e.g. a date one day after the epoch gives 86400000.
        submitData.setServiceStamp(selectDate.a().getTime());
        Integer moment = serviceMoment.a();
        // -1 marks that no time slot was picked.
        final int NO_MOMENT = -1;
        submitData.setServiceMoment(moment != null ? moment : NO_MOMENT);
        Integer serviceCount = normalSum.a();
        // The count defaults to 0 when none was entered.
        submitData.setNormalSum(serviceCount != null ? serviceCount : 0);

        // The address text is a fixed region prefix, then the location name, a single space, and
        // the street address, e.g. prefix + "Block 3" + " " + "Room 201".
        StringBuilder builder = new StringBuilder();
        builder.append("江苏省 太仓市 ")
                .append(address.a().getLocationName())
                .append(" ")
                .append(address.a().getAddress());
        submitData.setServiceAddress(builder.toString());
        // Coupon id and value are sent only when a coupon is chosen, and a missing value is sent
        // as 0.
        if (coupon.a() != null) {
            submitData.setCouponId(coupon.a().getCouponId());
            submitData.setCouponValue(couponValue.a() != null ? couponValue.a() : 0);
        }
        submitOrder(submitData);
    }

    public final androidx.lifecycle.p<AddressData> getAddress4() {
        return address;
    }

    public final androidx.lifecycle.p<CouponData> getCoupon() {
        return coupon;
    }

    public final androidx.lifecycle.p<Integer> getCouponValue() {
        return couponValue;
    }

    public final androidx.lifecycle.p<Integer> getNormalSum() {
        return normalSum;
    }

    public final void loadAddresses() {
        ServiceFactory.getInstance().create(AddressDetailApi.class)
                .getAddress(ConfigPrefs.companion.getString2("token"))
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<AddressData>>() {
                    @Override
                    public void onSubscribe(i.a.p.b d) {
                        disposables.b(d);
                        loading.a(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(BaseData<AddressData> t) {
                        if (t.getCode() == 0) {
                            // A success with no data keeps whatever address was already held.
                            if (t.getData() == null) {
                                return;
                            }
                            getAddress4().a(t.getData());
                        } else {
                            message.a(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(Boolean.FALSE);
                    }

                    @Override
                    public void onComplete() {
                        loading.a(Boolean.FALSE);
                    }
                });
    }

    /**
     * Every request adds its subscription here, so the owner can dispose them all at once.
     */
    public final i.a.p.a getDisposables() {
        return disposables;
    }

    public final androidx.lifecycle.p<Integer> getPayChannel() {
        return payChannel;
    }

    public final androidx.lifecycle.p<PushPayload> getMessage() {
        return message;
    }

    public final androidx.lifecycle.p<AliPayData> getAliPay() {
        return aliPay;
    }

    public final androidx.lifecycle.p<PayResultData> getPayResult() {
        return payResult;
    }

    public final androidx.lifecycle.p<Integer> getPayStatus() {
        return payStatus;
    }

    public final androidx.lifecycle.p<Integer> getRefreshState() {
        return refreshState;
    }

    public final androidx.lifecycle.p<Integer> getSubmitState() {
        return submitState;
    }

    public final androidx.lifecycle.p<OrderResultData> getOrderResult() {
        return orderResult;
    }

    public final androidx.lifecycle.p<Date> getSelectDate() {
        return selectDate;
    }

    public final androidx.lifecycle.p<Integer> getServiceMoment() {
        return serviceMoment;
    }

    public final androidx.lifecycle.p<NormalProductData> getProduct() {
        return product;
    }

    public final androidx.lifecycle.p<ArrayList<PickTimeData>> getPickTimes() {
        return pickTimes;
    }

    public final androidx.lifecycle.p<Integer> getPendingCount() {
        return pendingCount;
    }

    public final androidx.lifecycle.p<WeixinPayData> getWeixinPay() {
        return weixinPay;
    }

    public final androidx.lifecycle.p<Boolean> getLoading() {
        return loading;
    }

    /**
     * Needs orderResult from a successful submitOrder for the order number.
     */
    public final void requestWeixinPay() {
        WxPayApi wxPayApi = ServiceFactory.getInstance().create(WxPayApi.class);
        String token = ConfigPrefs.companion.getString2("token");
        OrderResultData orderResultData = orderResult.a();
        wxPayApi.payWeixinOrder(token, orderResultData.getOrderNum())
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<WeixinPayData>>() {
                    @Override
                    public void onSubscribe(i.a.p.b d) {
                        disposables.b(d);
                        loading.a(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(BaseData<WeixinPayData> wxPayDataBaseData) {
                        // Unlike the other requests, a non-zero code clears loading here straight
                        // away as well as in onComplete.
                        if (wxPayDataBaseData.getCode() == 0) {
                            weixinPay.a(wxPayDataBaseData.getData());
                        } else {
                            message.a(wxPayDataBaseData.getMessageData());
                            loading.a(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(Boolean.FALSE);
                    }

                    @Override
                    public void onComplete() {
                        loading.a(Boolean.FALSE);
                    }
                });
    }

    /**
     * Needs orderResult from a successful submitOrder for the order number.
     */
    public final void requestAliPay() {
        AliPayApi aliPayApi = ServiceFactory.getInstance().create(AliPayApi.class);
        String token = ConfigPrefs.companion.getString2("token");
        OrderResultData orderResultData = orderResult.a();
        aliPayApi.payByAlipay(
                        token,
                        orderResultData.getOrderNum())
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<AliPayData>>() {
                    @Override
                    public void onSubscribe(i.a.p.b d) {
                        disposables.b(d);
                        loading.a(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(BaseData<AliPayData> t) {
                        if (t.getCode() == 0) {
                            aliPay.a(t.getData());
                        } else {
                            message.a(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.a(Boolean.FALSE);
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                        loading.a(Boolean.FALSE);
                    }
                });
    }
}
