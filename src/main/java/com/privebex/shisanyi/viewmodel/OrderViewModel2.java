package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p;
import com.privebex.shisanyi.api.AddressDetailApi;
import com.privebex.shisanyi.api.AliPayApi;
import com.privebex.shisanyi.api.OrderCreateApi;
import com.privebex.shisanyi.api.PayStatusApi;
import com.privebex.shisanyi.api.WxPayApi;
import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.AliPayData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OrderResultData;
import com.privebex.shisanyi.data.PayResultData;
import com.privebex.shisanyi.data.ServePackageData;
import com.privebex.shisanyi.data.ServiceOrderSubmitData;
import com.privebex.shisanyi.data.WeixinPayData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

/**
 * Holds the order and payment flow. Each request reports a failure through message, and a server
 * reply with a non-zero code the same way. loading is shared by all requests.
 */
public class OrderViewModel2 extends ViewModel {
    private p<Integer> orderCreated = new p<>();
    private p<ServePackageData> servicePackage = new p<>();
    private p<PushPayload> message = new p<>();
    private p<OrderResultData> orderResult = new p<>();
    private p<WeixinPayData> weixinPay = new p<>();
    private p<Integer> progress = new p<>();
    private p<Boolean> loading = new p<>();
    /**
     * Every subscription made by the request methods is handed to this object in onSubscribe.
     */
    private i.a.p.a disposables = new i.a.p.a();
    private p<Integer> status = new p<>();
    private p<AliPayData> aliPay = new p<>();
    private p<PayResultData> payResult = new p<>();
    private p<AddressData> address = new p<>();

    public void loadAddress() {
        ServiceFactory.getInstance()
                .create(AddressDetailApi.class)
                .getAddressDetail(ConfigPrefs.getString2("token"))
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<AddressData>>() {

                    @Override
                    public void onNext(BaseData<AddressData> data) {
                        // Code 0 with null data leaves address unchanged and posts no message.
                        if (data.getCode() == 0) {
                            if (data.getData() == null) {
                                return;
                            }
                            address.a(data.getData());
                        } else {
                            message.a(data.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.a(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Every failure gives the same fixed code 500 payload, whatever the
                        // throwable was.
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(false);
                    }

                    @Override
                    public void onSubscribe(i.a.p.b disposable) {
                        disposables.b(disposable);
                        // loading goes true when the stream subscribes and back to false on
                        // complete or error. Overlapping requests share it, so it holds the latest
                        // change, not whether any request is still pending.
                        loading.a(true);
                    }
                });
    }

    public p<AddressData> getAddress2() {
        return address;
    }

    public p<Boolean> getLoading() {
        return loading;
    }

    public p<PushPayload> getMessage() {
        return message;
    }

    public p<AliPayData> getAliPay() {
        return aliPay;
    }

    public p<PayResultData> getPayResult() {
        return payResult;
    }

    public p<Integer> getProgress() {
        return progress;
    }

    public p<Integer> getStatus() {
        return status;
    }

    public p<Integer> getOrderCreated() {
        return orderCreated;
    }

    public p<OrderResultData> getOrderResult() {
        return orderResult;
    }

    public p<ServePackageData> getServicePackage() {
        return servicePackage;
    }

    public p<WeixinPayData> getWeixinPay() {
        return weixinPay;
    }

    /**
     * The servicePackage and address fields must both hold data before this is called, since their
     * values are read directly.
     */
    public void submitOrder() {
        ServiceOrderSubmitData data = new ServiceOrderSubmitData();
        // Type and service type are always sent as 1 from here.
        data.setType(1);
        data.setServiceType(1);
        data.setServiceId(servicePackage.a().getId());
        // Service price and order price both come from the package price, so the two are always
        // equal.
        data.setServicePrice(servicePackage.a().getPrice());
        data.setOrderPrice(servicePackage.a().getPrice());
        // An empty address is sent as an empty id. The next line reads the address again without
        // that check.
        data.setAddressId(address.a() == null ? "" : address.a().getId());
        // The parts are joined with no separator after the fixed prefix. A location name "A" and
        // address "B" give the prefix followed by "AB".
        data.setServiceAddress("江苏省 太仓市 " + address.a().getLocationName() + address.a().getAddress());
        ServiceFactory.getInstance()
                .create(OrderCreateApi.class)
                .createOrder(ConfigPrefs.Companion.getString3("token"), data)
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<OrderResultData>>() {
                    @Override
                    public void onNext(BaseData<OrderResultData> data) {
                        if (data.getCode() == 0) {
                            // orderResult is filled before orderCreated, so an observer of
                            // orderCreated can already read the order number.
                            orderResult.a(data.getData());
                            orderCreated.a(1);
                        } else {
                            message.a(data.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.a(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(false);
                    }

                    @Override
                    public void onSubscribe(i.a.p.b disposable) {
                        disposables.b(disposable);
                        loading.a(true);
                    }
                });
    }

    /**
     * Needs orderResult from a successful submitOrder, because the order number is read from it.
     * The same holds for requestAliPay and queryPayResult.
     */
    public void requestWeixinPay() {
        ServiceFactory.getInstance()
                .create(WxPayApi.class)
                .requestPay(ConfigPrefs.Companion.getString3("token"), orderResult.a().getOrderNum())
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<WeixinPayData>>() {
                    @Override
                    public void onNext(BaseData<WeixinPayData> data) {
                        if (data.getCode() == 0) {
                            weixinPay.a(data.getData());
                        } else {
                            message.a(data.getMessageData());
                            // Only this request clears loading as soon as the server rejects it.
                            // The other requests wait for onComplete.
                            loading.a(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.a(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(false);
                    }

                    @Override
                    public void onSubscribe(i.a.p.b disposable) {
                        disposables.b(disposable);
                        loading.a(true);
                    }
                });
    }

    public void requestAliPay() {
        ServiceFactory.getInstance()
                .create(AliPayApi.class)
                .requestPay(ConfigPrefs.Companion.getString3("token"), orderResult.a().getOrderNum())
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<AliPayData>>() {

                    @Override
                    public void onNext(BaseData<AliPayData> data) {
                        if (data.getCode() == 0) {
                            aliPay.a(data.getData());
                        } else {
                            message.a(data.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.a(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(false);
                    }

                    @Override
                    public void onSubscribe(i.a.p.b disposable) {
                        disposables.b(disposable);
                        loading.a(true);
                    }
                });
    }

    /**
     * The result is posted as received. This method does not read or check the payment state.
     */
    public void queryPayResult() {
        ServiceFactory.getInstance()
                .create(PayStatusApi.class)
                .queryPayStatus(ConfigPrefs.Companion.getString3("token"), orderResult.a().getOrderNum())
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<PayResultData>>() {

                    @Override
                    public void onNext(BaseData<PayResultData> data) {
                        if (data.getCode() == 0) {
                            payResult.a(data.getData());
                        } else {
                            message.a(data.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.a(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(false);
                    }

                    @Override
                    public void onSubscribe(i.a.p.b disposable) {
                        disposables.b(disposable);
                        loading.a(true);
                    }
                });
    }
}
