/*
 * Holds the rent-order screen's state and runs its network steps: loading house and user data,
 * building and creating the order, requesting payment data, checking payment status, fetching a
 * signature and sending an authorization result. The screen fills houseId, the dates, duration,
 * deposit, price and coupon LiveData. submitRentOrder turns these into a RentOrderSubmitData,
 * stores it in rentOrder and calls submitOrder. A successful submitOrder fills orderResult.
 * fetchWeixinPay, fetchAliPay and fetchPayResult read that order number, so they must run after
 * it. All calls share one loading flag, one message channel and one CompositeDisposable, which
 * onCleared empties.
 */
package com.privebex.shisanyi.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.AliPayApi;
import com.privebex.shisanyi.api.AliPaySignApi;
import com.privebex.shisanyi.api.HouseDetailApi;
import com.privebex.shisanyi.api.OrderCreateApi;
import com.privebex.shisanyi.api.PayStatusApi;
import com.privebex.shisanyi.api.UserInfoApi;
import com.privebex.shisanyi.api.WxPayApi;
import com.privebex.shisanyi.api.ZhimaAuthApi;
import com.privebex.shisanyi.data.AliPayData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.data.OrderResultData;
import com.privebex.shisanyi.data.PayResultData;
import com.privebex.shisanyi.data.RentOrderSubmitData;
import com.privebex.shisanyi.data.UserData;
import com.privebex.shisanyi.data.WeixinPayData;
import com.privebex.shisanyi.data.ZhimaAuthData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.AuthResult;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.Date;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RentOrderViewModel extends ViewModel {
    //订单生成结果
    private MutableLiveData<Integer> orderCreated = new MutableLiveData<>();

    //房源id
    private MutableLiveData<String> houseId = new MutableLiveData<>();
    //房源信息
    private MutableLiveData<HouseData> house = new MutableLiveData<>();
    //用户信息
    private MutableLiveData<UserData> user = new MutableLiveData<>();
    //消息
    private MutableLiveData<PushPayload> message = new MutableLiveData<>();
    //请求管理
    private CompositeDisposable disposables = new CompositeDisposable();
    //加载状态
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    //入住时间
    private MutableLiveData<Date> stayDate = new MutableLiveData<>();
    //退租时间
    private MutableLiveData<Date> withdrawDate = new MutableLiveData<>();
    //租期时长
    private MutableLiveData<Integer> durationNum = new MutableLiveData<>();
    private MutableLiveData<Integer> rentUnit = new MutableLiveData<>();
    //押金
    private MutableLiveData<Integer> deposit = new MutableLiveData<>();
    //优惠券金额
    private MutableLiveData<Integer> couponValue = new MutableLiveData<>();
    //订单金额
    private MutableLiveData<Integer> orderPrice = new MutableLiveData<>();
    //租期订单信息
    private MutableLiveData<RentOrderSubmitData> rentOrder = new MutableLiveData<>();
    //订单生成结果
    private MutableLiveData<OrderResultData> orderResult = new MutableLiveData<>();
    //微信支付数据
    private MutableLiveData<WeixinPayData> weixinPay = new MutableLiveData<>();
    private MutableLiveData<Integer> pendingCount = new MutableLiveData<>();
    //选中的优惠券
    private MutableLiveData<CouponData> coupon = new MutableLiveData<>();

    //签名结果
    private MutableLiveData<String> token = new MutableLiveData<>();

    //芝麻授权结果
    private MutableLiveData<ZhimaAuthData> zhimaAuth = new MutableLiveData<>();

    private MutableLiveData<Integer> checkStatus = new MutableLiveData<>();

    //阿里支付串
    private MutableLiveData<AliPayData> aliPay = new MutableLiveData<>();

    //支付结果
    private MutableLiveData<PayResultData> payResult = new MutableLiveData<>();

    /**
     * 获取支付宝签名
     */
    public void loadToken() {
        // On code 0 the string returned by signAlipay is kept in token. A failure code only posts
        // the message, and onComplete still resets loading because nothing cancels the stream.
        ServiceFactory.getInstance().create(AliPaySignApi.class)
                .signAlipay(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<String> t) {
                        if (t.getCode() == 0) {
                            token.setValue(t.getData());
                        } else {
                            message.setValue(t.getMessageData());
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
     * 提交订单
     */
    public void submitOrder() {
        // Sends whatever rentOrder currently holds, so submitRentOrder is expected to have stored
        // the request body first.
        ServiceFactory.getInstance().create(OrderCreateApi.class)
                .createRentOrder(ConfigPrefs.Companion.getString("token"), this.rentOrder.getValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<OrderResultData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<OrderResultData> t) {
                        if (t.getCode() == 0) {
                            orderResult.setValue(t.getData());
                            // orderResult is set before orderCreated, so an observer reacting to
                            // the flag can already read the order number.
                            orderCreated.setValue(1);
                        } else {
                            loading.setValue(false);
                            message.setValue(t.getMessageData());
                            // clear disposes this request as well, so onComplete is skipped;
                            // loading is reset here instead.
                            disposables.clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
     * 提交微信支付
     */
    public void fetchWeixinPay() {
        // orderResult must already hold a value from a successful submitOrder; its order number is
        // read without a null check both here and in onSubscribe.
        ServiceFactory.getInstance().create(WxPayApi.class)
                .payWeixinOrder(ConfigPrefs.Companion.getString("token"), this.orderResult.getValue().getOrderNum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<WeixinPayData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                        Log.e("orderNum", orderResult.getValue().getOrderNum());
                    }

                    @Override
                    public void onNext(BaseData<WeixinPayData> t) {
                        if (t.getCode() == 0) {
                            weixinPay.setValue(t.getData());
                        } else {
                            message.setValue(t.getMessageData());
                            // The stream is not cancelled on this path, so loading is reset here
                            // and once more in onComplete.
                            loading.setValue(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
     * 提交支付宝支付
     */
    public void fetchAliPay() {
        // Needs the same orderResult as fetchWeixinPay. The returned AliPayData is only published
        // to aliPay, and nothing in this class acts on it further.
        ServiceFactory.getInstance().create(AliPayApi.class)
                .payByAlipay(ConfigPrefs.Companion.getString("token"), this.orderResult.getValue().getOrderNum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<AliPayData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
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
                        // Unlike the other calls, the exception's own message becomes the payload
                        // text, and Throwable.getMessage may return null.
                        message.setValue(new PushPayload(500, e.getMessage()));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }

    /**
     * 加载房源和用户数据
     */
    public void loadHouseAndUser() {
        // Chains two requests: first the house detail, then the user info via flatMap. House
        // results are handled in the doOn hooks so that the same stream can continue to the user
        // call.
        if (houseId.getValue() != null) {
            ServiceFactory.getInstance().create(HouseDetailApi.class)
                    .getHouse(ConfigPrefs.Companion.getString("token"), houseId.getValue())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // Registering here lets a later clear() cancel this chain from the
                            // house stage onward; loading is raised once for both requests.
                            disposables.add(disposable);
                            loading.setValue(true);
                        }
                    })
                    .doOnNext(new Consumer<BaseData<HouseData>>() {
                        @Override
                        public void accept(BaseData<HouseData> result) throws Exception {
                            if (result.getCode() == 0) {
                                house.setValue(result.getData());
                            } else {
                                loading.setValue(false);
                                // A failure code clears every tracked request, including the final
                                // subscription of this chain, and then posts the server message.
                                disposables.clear();
                                message.setValue(result.getMessageData());
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            loading.setValue(false);
                            message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        }
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<BaseData<HouseData>, Observable<BaseData<UserData>>>() {
                        @Override
                        public Observable<BaseData<UserData>> apply(BaseData<HouseData> result) throws Exception {
                            // The house result is not used here, since the user call depends only
                            // on the stored login token.
                            return ServiceFactory.getInstance().create(UserInfoApi.class)
                                    .getUser(ConfigPrefs.Companion.getString("token"));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseData<UserData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Only registration happens here, because loading was already raised
                            // in doOnSubscribe for the whole chain.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(BaseData<UserData> t) {
                            if (t.getCode() == 0) {
                                user.setValue(t.getData());
                            } else {
                                loading.setValue(false);
                                disposables.clear();
                                message.setValue(t.getMessageData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading.setValue(false);
                            message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        }

                        @Override
                        public void onComplete() {
                            // One reset covers both requests, matching the single raise at the
                            // start of the chain.
                            loading.setValue(false);
                        }
                    });
        } else {
            // With no houseId nothing is requested, and loading is left as it was.
            message.setValue(new PushPayload(500, "未获取到房源id"));
        }
    }

    /**
     * 获取支付结果
     */
    public void fetchPayResult() {
        // Asks for the status of the order held in orderResult. Each call adds a new subscription
        // to disposables and republishes payResult on code 0.
        ServiceFactory.getInstance().create(PayStatusApi.class)
                .getPayStatus(ConfigPrefs.Companion.getString("token"), this.orderResult.getValue().getOrderNum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<PayResultData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<PayResultData> t) {
                        if (t.getCode() == 0) {
                            payResult.setValue(t.getData());
                        } else {
                            // A failure code only posts the message, and onComplete still arrives
                            // to reset loading.
                            message.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
     * 芝麻授权
     */
    public void authZhima(AuthResult authResult) {
        // Sends the login token followed by five fields of the AuthResult, passed through
        // unchanged; code 0 publishes the returned ZhimaAuthData.
        ServiceFactory.getInstance().create(ZhimaAuthApi.class)
                .getZhimaAuth(
                        ConfigPrefs.Companion.getString("token"),
                        authResult.getResultStatus(),
                        authResult.getResult(),
                        authResult.getResultCode(),
                        authResult.getAuthCode(),
                        authResult.getAlipayOpenId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<ZhimaAuthData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<ZhimaAuthData> t) {
                        if (t.getCode() == 0) {
                            zhimaAuth.setValue(t.getData());
                        } else {
                            message.setValue(t.getMessageData());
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
     * 提交租房订单
     */
    public void submitRentOrder() {
        // Builds the order body from the screen's LiveData and returns before any request if house
        // is empty. Unit 0 fills dayNum and any other unit fills monthNum, both from durationNum,
        // and type is 0 in both branches. Example: unit 0, durationNum 3, deposit unset and no
        // coupon give dayNum 3, type 0, depositPrice 0 and no coupon fields.
        RentOrderSubmitData rentOrderSubmitData = new RentOrderSubmitData();
        if (house.getValue() == null) {
            return;
        }
        if (house.getValue().getUnit() == 0) {
            rentOrderSubmitData.setDayNum(durationNum.getValue());
            rentOrderSubmitData.setType(0);
            rentOrderSubmitData.setIdentifier(house.getValue().getIdentifier());
            // stayDate, withdrawDate, durationNum and orderPrice must be set before this call; the
            // dates go out as epoch milliseconds from Date.getTime.
            rentOrderSubmitData.setStayStamp(stayDate.getValue().getTime());
            rentOrderSubmitData.setWithdrawStamp(withdrawDate.getValue().getTime());
            rentOrderSubmitData.setDepositPrice(deposit.getValue() != null ? deposit.getValue() : 0);
            rentOrderSubmitData.setOrderPrice(orderPrice.getValue());
        } else {
            rentOrderSubmitData.setMonthNum(durationNum.getValue());
            rentOrderSubmitData.setType(0);
            rentOrderSubmitData.setIdentifier(house.getValue().getIdentifier());
            rentOrderSubmitData.setStayStamp(stayDate.getValue().getTime());
            rentOrderSubmitData.setWithdrawStamp(withdrawDate.getValue().getTime());
            //判断押金是否为空
            rentOrderSubmitData.setDepositPrice(deposit.getValue() != null ? deposit.getValue() : 0);
            rentOrderSubmitData.setOrderPrice(orderPrice.getValue());
        }
        // Coupon fields are sent only when a coupon is selected. If a coupon is selected but
        // couponValue is still unset, a coupon value of 0 is sent.
        if (coupon.getValue() != null) {
            rentOrderSubmitData.setCouponId(coupon.getValue().getCouponId());
            rentOrderSubmitData.setCouponValue(couponValue.getValue() != null ? couponValue.getValue() : 0);
        }
        // The body is stored before submitOrder runs, because submitOrder reads it back from
        // rentOrder rather than taking a parameter.
        this.rentOrder.setValue(rentOrderSubmitData);
        submitOrder();
    }

    public MutableLiveData<String> getToken() {
        return token;
    }

    public MutableLiveData<CouponData> getCoupon() {
        return coupon;
    }

    public MutableLiveData<Integer> getDurationNum() {
        return durationNum;
    }

    public MutableLiveData<Integer> getDeposit() {
        return deposit;
    }

    /**
     * Exposes the shared set, so code outside this class can clear the same requests that the
     * methods above register.
     */
    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public MutableLiveData<Date> getWithdrawDate() {
        return withdrawDate;
    }

    public MutableLiveData<Integer> getCouponValue() {
        return couponValue;
    }

    public MutableLiveData<HouseData> getHouse() {
        return house;
    }

    public MutableLiveData<String> getHouseId() {
        return houseId;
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

    public MutableLiveData<Integer> getPendingCount() {
        return pendingCount;
    }

    public MutableLiveData<Integer> getCheckStatus() {
        return checkStatus;
    }

    public MutableLiveData<Integer> getOrderCreated() {
        return orderCreated;
    }

    public MutableLiveData<Integer> getRentUnit() {
        return rentUnit;
    }

    public MutableLiveData<OrderResultData> getOrderResult() {
        return orderResult;
    }

    public MutableLiveData<Date> getStayDate() {
        return stayDate;
    }

    public MutableLiveData<Integer> getOrderPrice() {
        return orderPrice;
    }

    public MutableLiveData<UserData> getUser() {
        return user;
    }

    public MutableLiveData<WeixinPayData> getWeixinPay() {
        return weixinPay;
    }

    public MutableLiveData<ZhimaAuthData> getZhimaAuth() {
        return zhimaAuth;
    }

    @Override
    protected void onCleared() {
        // clear, unlike dispose, leaves the composite reusable. It cancels pending requests so
        // that no callback writes to this ViewModel's LiveData after it is cleared.
        disposables.clear();
        super.onCleared();
    }
}
