/*
 * Drives payment for one order identified by orderNum, which the screen sets before fetching.
 * fetchOrder loads the order's details, fetchWeixinPay and fetchAliPay request payment parameters
 * for the two payment channels, and fetchPayResult fetches the payment result. Each request reads
 * the saved token, runs on the io scheduler, delivers on the main thread, and publishes either the
 * payload or the server's message into LiveData the screen observes. Loading is raised in every
 * onSubscribe and lowered in onComplete or onError. All subscriptions share one
 * CompositeDisposable that is cleared with the ViewModel.
 */
package com.privebex.shisanyi.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.AliPayApi;
import com.privebex.shisanyi.api.OrderDetailApi;
import com.privebex.shisanyi.api.PayStatusApi;
import com.privebex.shisanyi.api.WxPayApi;
import com.privebex.shisanyi.data.AliPayData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.data.PayResultData;
import com.privebex.shisanyi.data.WeixinPayData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class PayViewModel extends ViewModel {

    /**
     * Collects every request's subscription so onCleared can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private MutableLiveData<OrderData> order = new MutableLiveData<>();
    /**
     * Order number that every request is keyed on. fetchOrder refuses to run while it is null; the
     * other fetches send whatever value it holds.
     */
    private MutableLiveData<String> orderNum = new MutableLiveData<>();
    private MutableLiveData<PushPayload> message = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<Integer> statusFlag = new MutableLiveData<>();
    private MutableLiveData<WeixinPayData> weixinPay = new MutableLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private MutableLiveData<Integer> retryCount = new MutableLiveData<>();

    private MutableLiveData<AliPayData> aliPay = new MutableLiveData<>();

    private MutableLiveData<PayResultData> payResult = new MutableLiveData<>();


    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    public final MutableLiveData<PushPayload> getMessage() {
        return this.message;
    }

    public final MutableLiveData<OrderData> getOrder() {
        return this.order;
    }

    public final MutableLiveData<String> getOrderNum() {
        return this.orderNum;
    }

    public final MutableLiveData<AliPayData> getAliPay() {
        return this.aliPay;
    }

    public final MutableLiveData<PayResultData> getPayResult() {
        return this.payResult;
    }

    public final MutableLiveData<Integer> getStatusFlag() {
        return statusFlag;
    }

    public final MutableLiveData<Integer> getRetryCount() {
        return retryCount;
    }

    public final MutableLiveData<Integer> getStatus() {
        return this.status;
    }

    public final MutableLiveData<WeixinPayData> getWeixinPay() {
        return this.weixinPay;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    /**
     * Requests the channel's payment parameters for orderNum. On code 0 they are published to
     * weixinPay.
     */
    public final void fetchWeixinPay() {
        ServiceFactory.getInstance().create(WxPayApi.class)
                .payWeixinOrder((String) ConfigPrefs.Companion.getString("token"), (String) orderNum.getValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<WeixinPayData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                        Log.e("orderNum", (String) orderNum.getValue());
                    }

                    @Override
                    public void onNext(BaseData<WeixinPayData> wxPayDataBaseData) {


                        // Code 0 publishes the payment data. Otherwise the server's message is
                        // shown and loading is reset right away.
                        if (wxPayDataBaseData.getCode() == 0) {
                            weixinPay.setValue(wxPayDataBaseData.getData());
                        } else {
                            message.setValue(wxPayDataBaseData.getMessageData());
                            loading.setValue(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null exception message into the text "null", so
                        // Log.e always receives a non-null string.
                        Log.e("netError", String.valueOf(e.getMessage()));
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }

    /**
     * Same flow as fetchWeixinPay, except that on a non-zero code only the message is set and
     * loading waits for onComplete or onError.
     */
    public final void fetchAliPay() {
        ServiceFactory.getInstance().create(AliPayApi.class)
                .payByAlipay((String) ConfigPrefs.Companion.getString("token"), (String) orderNum.getValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<AliPayData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<AliPayData> data) {

                        if (data.getCode() == 0) {
                            // aliPay receives the server's payload unchanged for the screen to
                            // pass on.
                            aliPay.setValue(data.getData());
                        } else {
                            message.setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.setValue(false);
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }

    /**
     * Loads the full order for orderNum into order, for example to show amount and items before
     * payment.
     */
    public final void fetchOrder() {
        OrderDetailApi orderDetailApi = ServiceFactory.getInstance().create(OrderDetailApi.class);
        String token = (String) ConfigPrefs.Companion.getString("token");
        String orderNumValue = this.orderNum.getValue();
        // the order number must be set before the order is fetched
        if (orderNumValue == null) {
            // Throwing here happens on the caller's thread before any request starts, so no
            // callback runs and loading is left untouched.
            throw new NullPointerException();
        }
        // Same scheduling as the other fetches: network on io, callbacks on the main thread.
        orderDetailApi.getOrder(token, orderNumValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseData<OrderData>>() {
            public void onSubscribe(Disposable d) {
                disposables.add(d);
                loading.setValue(true);
            }

            public void onNext(BaseData<OrderData> data) {
                if (data.getCode() == 0) {
                    // A successful answer replaces the whole OrderData held in order.
                    order.setValue(data.getData());
                } else {
                    message.setValue(data.getMessageData());
                }

            }

            public void onError(Throwable e) {
                loading.setValue(false);
                message.setValue(new PushPayload(500, "网络请求出错,请重试"));
            }

            public void onComplete() {
                loading.setValue(false);
            }
        });
    }

    /**
     * Fetches PayResultData for orderNum into payResult. A non-zero code only shows the server's
     * message.
     */
    public final void fetchPayResult() {
        ServiceFactory.getInstance().create(PayStatusApi.class)
                .getPayStatus((String) ConfigPrefs.Companion.getString("token"), (String) orderNum.getValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<PayResultData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<PayResultData> data) {

                        if (data.getCode() == 0) {
                            payResult.setValue(data.getData());
                        } else {
                            message.setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure leaves payResult at its previous value and reports a
                        // generic 500 message.
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }

    @Override
    protected void onCleared() {
        // Disposes every pending payment request when the screen's ViewModel is cleared.
        disposables.clear();
        super.onCleared();
    }
}
