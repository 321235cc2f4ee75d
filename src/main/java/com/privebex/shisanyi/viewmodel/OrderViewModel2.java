/*
 * Builds a service order from the chosen package and the user's address, then starts payment
 * through one of two payment endpoints and checks the result, publishing every outcome through
 * LiveData fields the screen observes. Each request runs on the io scheduler and delivers on the
 * main thread. A response code of 0 fills the matching field; any other code, or a network error,
 * goes to message. The calls depend on each other in order: servicePackage must be set and
 * loadAddress should have succeeded before submitOrder, and every payment or status call reads the
 * order number that a successful submitOrder stores in orderResult.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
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

public class OrderViewModel2 extends ViewModel {
    /**
     * Set to 1 only after a successful order creation, and always after orderResult is filled, so
     * an observer reacting to it can read the order at once.
     */
    private MutableLiveData<Integer> orderCreated = new MutableLiveData<>();
    /**
     * No code in this class assigns this field; the caller must set it through getServicePackage()
     * before submitOrder, which reads its id and price.
     */
    private MutableLiveData<ServePackageData> servicePackage = new MutableLiveData<>();
    private MutableLiveData<PushPayload> message = new MutableLiveData<>();
    /**
     * Holds the order number sent by requestWeixinPay, requestAliPay and queryPayResult. It stays
     * null until submitOrder gets code 0, so those three calls must come after that.
     */
    private MutableLiveData<OrderResultData> orderResult = new MutableLiveData<>();
    private MutableLiveData<WeixinPayData> weixinPay = new MutableLiveData<>();
    private MutableLiveData<Integer> progress = new MutableLiveData<>();
    /**
     * Shared by all requests: each sets it true on subscribe and false on completion or error. If
     * two requests overlap, the first to finish clears it.
     */
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Collects every request's Disposable so onCleared can cancel all of them in one step.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private MutableLiveData<Integer> status = new MutableLiveData<>();
    private MutableLiveData<AliPayData> aliPay = new MutableLiveData<>();
    private MutableLiveData<PayResultData> payResult = new MutableLiveData<>();
    private MutableLiveData<AddressData> address = new MutableLiveData<>();

    /**
     * Fetches the current user's address with the stored token. A response with code 0 and data
     * replaces the address value. Any other code sends the server's message instead.
     */
    public void loadAddress() {
        ServiceFactory.getInstance()
                .create(AddressDetailApi.class)
                .getAddress(ConfigPrefs.getString("token"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<AddressData>>() {

                    @Override
                    public void onNext(BaseData<AddressData> data) {
                        if (data.getCode() == 0) {
                            // A successful reply without data leaves any earlier address in place,
                            // so submitOrder still uses the last loaded one.
                            if (data.getData() == null) {
                                return;
                            }
                            address.setValue(data.getData());
                        } else {
                            message.setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Transport or parsing failures are not told apart; each produces the same
                        // code-500 payload with a fixed retry text.
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        // The Disposable is registered before loading is raised, so clearing the
                        // ViewModel can cancel the request even while loading shows.
                        disposables.add(disposable);
                        loading.setValue(true);
                    }
                });
    }

    public MutableLiveData<AddressData> getAddress() {
        return address;
    }

    @Override
    protected void onCleared() {
        // Disposing pending requests here stops their callbacks from writing to LiveData after the
        // ViewModel is gone.
        disposables.clear();
        super.onCleared();
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public MutableLiveData<AliPayData> getAliPay() {
        return aliPay;
    }

    public MutableLiveData<PayResultData> getPayResult() {
        return payResult;
    }

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    public MutableLiveData<Integer> getStatus() {
        return status;
    }

    public MutableLiveData<Integer> getOrderCreated() {
        return orderCreated;
    }

    public MutableLiveData<OrderResultData> getOrderResult() {
        return orderResult;
    }

    public MutableLiveData<ServePackageData> getServicePackage() {
        return servicePackage;
    }

    public MutableLiveData<WeixinPayData> getWeixinPay() {
        return weixinPay;
    }

    /**
     * Builds the submit payload from servicePackage and address and posts it. servicePackage must
     * already hold a value, because its getters are called without a null check.
     */
    public void submitOrder() {
        ServiceOrderSubmitData data = new ServiceOrderSubmitData();
        // Type and service type are always sent as 1 from this method.
        data.setType(1);
        data.setServiceType(1);
        data.setServiceId(servicePackage.getValue().getId());
        // Service price and order price are both the package price, so a package priced 99 submits
        // 99 for each.
        data.setServicePrice(servicePackage.getValue().getPrice());
        data.setOrderPrice(servicePackage.getValue().getPrice());
        // With no address loaded, the id is sent as an empty string.
        data.setAddressId(address.getValue() == null ? "" : address.getValue().getId());
        // Joins a fixed region prefix, the location name and the street address, with no separator
        // between the last two: location "X" and address "Y" give the prefix followed by "XY".
        data.setServiceAddress("江苏省 太仓市 " + address.getValue().getLocationName() + address.getValue().getAddress());
        ServiceFactory.getInstance()
                .create(OrderCreateApi.class)
                .createServiceOrder(ConfigPrefs.Companion.getString("token"), data)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<OrderResultData>>() {
                    @Override
                    public void onNext(BaseData<OrderResultData> data) {
                        if (data.getCode() == 0) {
                            orderResult.setValue(data.getData());
                            // Set after orderResult so observers of this flag never see a created
                            // order without its data.
                            orderCreated.setValue(1);
                        } else {
                            message.setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        disposables.add(disposable);
                        loading.setValue(true);
                    }
                });
    }

    /**
     * Requests payment parameters for the current order number. Code 0 publishes them in weixinPay
     * for the screen to hand on to its payment step.
     */
    public void requestWeixinPay() {
        ServiceFactory.getInstance()
                .create(WxPayApi.class)
                .payWeixinOrder(ConfigPrefs.Companion.getString("token"), orderResult.getValue().getOrderNum())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<WeixinPayData>>() {
                    @Override
                    public void onNext(BaseData<WeixinPayData> data) {
                        if (data.getCode() == 0) {
                            weixinPay.setValue(data.getData());
                        } else {
                            message.setValue(data.getMessageData());
                            // On a failure code loading is cleared here at once, not just when
                            // onComplete runs; on success it stays true until the stream
                            // completes.
                            loading.setValue(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        disposables.add(disposable);
                        loading.setValue(true);
                    }
                });
    }

    /**
     * Same flow as requestWeixinPay through the other payment endpoint, filling aliPay. A failure
     * code only sets message, and loading clears in onComplete.
     */
    public void requestAliPay() {
        ServiceFactory.getInstance()
                .create(AliPayApi.class)
                .payByAlipay(ConfigPrefs.Companion.getString("token"), orderResult.getValue().getOrderNum())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<AliPayData>>() {

                    @Override
                    public void onNext(BaseData<AliPayData> data) {
                        if (data.getCode() == 0) {
                            aliPay.setValue(data.getData());
                        } else {
                            message.setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        disposables.add(disposable);
                        loading.setValue(true);
                    }
                });
    }

    /**
     * Asks the server for the payment status of the current order number, typically after a
     * payment step returns, and publishes it in payResult.
     */
    public void queryPayResult() {
        ServiceFactory.getInstance()
                .create(PayStatusApi.class)
                .getPayStatus(ConfigPrefs.Companion.getString("token"), orderResult.getValue().getOrderNum())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<PayResultData>>() {

                    @Override
                    public void onNext(BaseData<PayResultData> data) {
                        if (data.getCode() == 0) {
                            // The status object is published as received; deciding paid or unpaid
                            // is left to its observers.
                            payResult.setValue(data.getData());
                        } else {
                            message.setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        disposables.add(disposable);
                        loading.setValue(true);
                    }
                });
    }
}
