/*
 * Backs a service-ordering screen. The UI writes its choices (address, product, date, time slot,
 * count and coupon) into LiveData fields. createOrder packs them into a ServiceOrderSubmitData and
 * submitOrder posts it. A successful submit stores the server's OrderResultData and sets
 * submitState to 1. The payment requests and queryPayResult then read the order number from that
 * stored result, so they depend on a submit having succeeded first. Every network call runs on the
 * io scheduler, delivers on the main thread, toggles the shared loading flag, and reports server
 * or network errors through message; all subscriptions go into one CompositeDisposable that
 * onCleared clears.
 */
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

public final class OrderViewModel4 extends androidx.lifecycle.ViewModel {
    /**
     * Set to 1 only by a successful submitOrder, and no method here resets it.
     */
    private androidx.lifecycle.MutableLiveData<Integer> submitState = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Receives the server's message data when a response code is non-zero, or a payload with code
     * 500 and a fixed text when a request fails outright.
     */
    private androidx.lifecycle.MutableLiveData<PushPayload> message = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<NormalProductData> product = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Quantity sent as normalSum in the order; createOrder treats an unset value as 0.
     */
    private androidx.lifecycle.MutableLiveData<Integer> normalSum = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<CouponData> coupon = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Integer> couponValue = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<AddressData> address = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<ArrayList<PickTimeData>> pickTimes = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Date> selectDate = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Chosen time slot for the service; createOrder sends -1 when it is unset.
     */
    private androidx.lifecycle.MutableLiveData<Integer> serviceMoment = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Integer> pendingCount = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Integer> payChannel = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<OrderResultData> orderResult = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<WeixinPayData> weixinPay = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Integer> payStatus = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<AliPayData> aliPay = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<PayResultData> payResult = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Integer> refreshState = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Holds every subscription made by the request methods, so that onCleared can cancel requests
     * still in flight when the ViewModel is destroyed.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Asks the server for the payment status of the current order. The order number is read
     * straight from orderResult, so that field must already hold the result of a successful
     * submitOrder. A code of 0 publishes the data to payResult, and any other code sends the
     * server message to message.
     */
    public final void queryPayResult() {
        PayStatusApi payStatusApi = ServiceFactory.getInstance().create(PayStatusApi.class);
        // The auth token is read from stored preferences on every call, so a token changed between
        // calls is picked up on the next request.
        String token = ConfigPrefs.companion.getString("token");
        OrderResultData orderResultData = orderResult.getValue();
        payStatusApi.getPayStatus(token, orderResultData.getOrderNum())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<PayResultData>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // The subscription is registered before the request runs, so clearing the
                        // ViewModel cancels it even while it is pending.
                        disposables.add(d);
                        loading.setValue(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(BaseData<PayResultData> t) {
                        // Code 0 is the success code in every handler in this class; other codes
                        // carry a server message instead of data.
                        if (t.getCode() == 0) {
                            payResult.setValue(t.getData());
                        } else {
                            message.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without a call to onComplete, so loading has to
                        // be switched off here as well.
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(Boolean.FALSE);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(Boolean.FALSE);
                    }
                });
    }

    /**
     * Posts the prepared order with the stored token and publishes the created order on success.
     */
    public final void submitOrder(ServiceOrderSubmitData submitData) {
        ServiceFactory.getInstance().create(OrderCreateApi.class)
                .createServiceOrder(
                        ConfigPrefs.companion.getString("token"),
                        submitData)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<OrderResultData>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                        loading.setValue(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(BaseData<OrderResultData> t) {
                        if (t.getCode() == 0) {
                            // Stored before submitState changes, so an observer reacting to
                            // submitState = 1 can already read the order number and start payment.
                            orderResult.setValue(t.getData());
                            submitState.setValue(1);
                        } else {
                            message.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(Boolean.FALSE);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(Boolean.FALSE);
                    }
                });
    }

    /**
     * Builds the submit payload from the current LiveData values, using an empty string, 0 or -1
     * for unset fields, and hands it to submitOrder. selectDate must hold a date beforehand,
     * because its value is dereferenced directly.
     */
    public final void createOrder() {
        ServiceOrderSubmitData submitData = new ServiceOrderSubmitData();

        // The order type and service type are fixed, so every order built here has type 1 and
        // service type 2.
        final int TYPE_SERVICE = 1;
        submitData.setType(TYPE_SERVICE);

        // A missing address and an address without an id both produce an empty address id.
        if (address.getValue() == null) {
            submitData.setAddressId("");
        } else {
            AddressData addressData = address.getValue();
            String addressId = addressData != null ? addressData.getId() : null;
            submitData.setAddressId(addressId != null ? addressId : "");
        }
        final int TYPE_DOING_CLEANING = 2;
        submitData.setServiceType(TYPE_DOING_CLEANING);

        NormalProductData productData = product.getValue();
        String productId = productData != null ? productData.getId() : null;
        submitData.setServiceId(productId != null ? productId : "");
        // Sent as milliseconds since the epoch, as returned by Date.getTime().
        submitData.setServiceStamp(selectDate.getValue().getTime());
        Integer moment = serviceMoment.getValue();
        final int NO_MOMENT = -1;
        submitData.setServiceMoment(moment != null ? moment : NO_MOMENT);
        Integer serviceCount = normalSum.getValue();
        submitData.setNormalSum(serviceCount != null ? serviceCount : 0);

        // The address text is a fixed region prefix, then the location name, a single space, and
        // the street address, e.g. prefix + "Block 3" + " " + "Room 201".
        // With no address chosen, the text is sent as an empty string.
        AddressData chosenAddress = address.getValue();
        if (chosenAddress != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("江苏省 太仓市 ")
                    .append(chosenAddress.getLocationName())
                    .append(" ")
                    .append(chosenAddress.getAddress());
            submitData.setServiceAddress(builder.toString());
        } else {
            submitData.setServiceAddress("");
        }
        // Coupon fields are filled only when a coupon is chosen; a chosen coupon without a
        // couponValue is sent with value 0, and with no coupon the payload keeps whatever defaults
        // ServiceOrderSubmitData has.
        if (coupon.getValue() != null) {
            submitData.setCouponId(coupon.getValue().getCouponId());
            submitData.setCouponValue(couponValue.getValue() != null ? couponValue.getValue() : 0);
        }
        submitOrder(submitData);
    }

    public final androidx.lifecycle.MutableLiveData<AddressData> getAddress() {
        return address;
    }

    public final androidx.lifecycle.MutableLiveData<CouponData> getCoupon() {
        return coupon;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getCouponValue() {
        return couponValue;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getNormalSum() {
        return normalSum;
    }

    /**
     * Fetches the user's address and publishes it to address. A code-0 response with null data
     * returns early, leaving any address already chosen in place.
     */
    public final void loadAddresses() {
        ServiceFactory.getInstance().create(AddressDetailApi.class)
                .getAddress(ConfigPrefs.companion.getString("token"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<AddressData>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                        loading.setValue(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(BaseData<AddressData> t) {
                        if (t.getCode() == 0) {
                            if (t.getData() == null) {
                                return;
                            }
                            getAddress().setValue(t.getData());
                        } else {
                            message.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(Boolean.FALSE);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(Boolean.FALSE);
                    }
                });
    }

    /**
     * Exposes the same set that onCleared clears, so subscriptions added through it are cancelled
     * together with the request subscriptions.
     */
    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return disposables;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getPayChannel() {
        return payChannel;
    }

    public final androidx.lifecycle.MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public final androidx.lifecycle.MutableLiveData<AliPayData> getAliPay() {
        return aliPay;
    }

    public final androidx.lifecycle.MutableLiveData<PayResultData> getPayResult() {
        return payResult;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getPayStatus() {
        return payStatus;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getRefreshState() {
        return refreshState;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getSubmitState() {
        return submitState;
    }

    public final androidx.lifecycle.MutableLiveData<OrderResultData> getOrderResult() {
        return orderResult;
    }

    public final androidx.lifecycle.MutableLiveData<Date> getSelectDate() {
        return selectDate;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getServiceMoment() {
        return serviceMoment;
    }

    public final androidx.lifecycle.MutableLiveData<NormalProductData> getProduct() {
        return product;
    }

    public final androidx.lifecycle.MutableLiveData<ArrayList<PickTimeData>> getPickTimes() {
        return pickTimes;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getPendingCount() {
        return pendingCount;
    }

    public final androidx.lifecycle.MutableLiveData<WeixinPayData> getWeixinPay() {
        return weixinPay;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Requests payment parameters for the stored order number and publishes them to weixinPay for
     * the screen to act on. Like the other payment calls, it needs orderResult to have been set by
     * a successful submit.
     */
    public final void requestWeixinPay() {
        WxPayApi wxPayApi = ServiceFactory.getInstance().create(WxPayApi.class);
        String token = ConfigPrefs.companion.getString("token");
        OrderResultData orderResultData = orderResult.getValue();
        wxPayApi.payWeixinOrder(token, orderResultData.getOrderNum())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<WeixinPayData>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                        loading.setValue(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(BaseData<WeixinPayData> wxPayDataBaseData) {
                        if (wxPayDataBaseData.getCode() == 0) {
                            weixinPay.setValue(wxPayDataBaseData.getData());
                        } else {
                            message.setValue(wxPayDataBaseData.getMessageData());
                            // On a non-zero code, loading is switched off at once; onComplete
                            // switches it off again when the stream ends.
                            loading.setValue(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(Boolean.FALSE);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(Boolean.FALSE);
                    }
                });
    }

    /**
     * Follows the same flow as requestWeixinPay but publishes AliPayData to aliPay. Non-zero codes
     * go to message, and loading is cleared by onComplete or onError.
     */
    public final void requestAliPay() {
        AliPayApi aliPayApi = ServiceFactory.getInstance().create(AliPayApi.class);
        String token = ConfigPrefs.companion.getString("token");
        OrderResultData orderResultData = orderResult.getValue();
        aliPayApi.payByAlipay(
                        token,
                        orderResultData.getOrderNum())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<AliPayData>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                        loading.setValue(Boolean.TRUE);
                    }

                    @Override
                    public void onNext(BaseData<AliPayData> t) {
                        if (t.getCode() == 0) {
                            aliPay.setValue(t.getData());
                        } else {
                            message.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.setValue(Boolean.FALSE);
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(Boolean.FALSE);
                    }
                });
    }

    /**
     * clear() disposes every tracked subscription, so responses that arrive after the ViewModel is
     * gone no longer reach its LiveData fields.
     */
    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
