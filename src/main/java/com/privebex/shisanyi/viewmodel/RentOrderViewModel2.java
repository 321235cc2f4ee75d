/*
 * Holds the inputs and results of an order screen: a start time, end time and deposit set through
 * the getters, the fetched order details, a payment result and error messages. fetchOrder reads
 * the order for the stored start time, and submitOrder sends start time, end time and deposit and,
 * when the server accepts, stores the reply in payResult and calls fetchOrder again. Both requests
 * subscribe on an IO thread and deliver on the main thread, switching the shared loading flag
 * around each call.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.RentOrderApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.RentOrderOperationData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

/*
    描述: 留房订单ViewModel
 */
public final class RentOrderViewModel2 extends ViewModel {

    private MutableLiveData<RentOrderOperationData> orderOperation = new MutableLiveData<>();
    /**
     * deposit, startTime and endTime are never set inside this class; a screen fills them through
     * the getters, and submitOrder needs all three.
     */
    private MutableLiveData<Integer> deposit = new MutableLiveData<>();
    private MutableLiveData<String> startTime = new MutableLiveData<>();
    private MutableLiveData<String> endTime = new MutableLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private MutableLiveData<PushPayload> errorMessage = new MutableLiveData<>();
    /**
     * Every request below adds its subscription here in onSubscribe; onCleared disposes them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Receives the whole reply of a successful submit so the screen can react to it; failures go
     * to errorMessage instead.
     */
    private MutableLiveData<BaseData<Object>> payResult = new MutableLiveData<>();

    public final MutableLiveData<Integer> getDeposit() {
        return this.deposit;
    }

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }


    public final MutableLiveData<String> getEndTime() {
        return this.endTime;
    }

    public final MutableLiveData<PushPayload> getErrorMessage() {
        return this.errorMessage;
    }


    public final MutableLiveData<RentOrderOperationData> getOrderOperation() {
        return this.orderOperation;
    }

    public final MutableLiveData<String> getStartTime() {
        return this.startTime;
    }

    public final MutableLiveData<BaseData<Object>> getPayResult() {
        return this.payResult;
    }


    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    /**
     * Sends the current startTime value, which may still be null, with the fixed argument 3;
     * success stores the reply's data in orderOperation and a non-zero code publishes the server
     * message.
     */
    public final void fetchOrder() {
        ServiceFactory.getInstance().create(RentOrderApi.class)
                .getRentOrder(ConfigPrefs.Companion.getString("token"), startTime.getValue(), 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<RentOrderOperationData>>() {
                    @Override
                    public void onNext(BaseData<RentOrderOperationData> t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        if (t.getCode() == 0) {
                            orderOperation.setValue(t.getData());
                        } else {
                            errorMessage.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Loading is cleared here rather than in onNext, so it stays true until
                        // the stream ends.
                        loading.setValue(false);
                    }


                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        errorMessage.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Intrinsics.checkParameterIsNotNull(disposable, "d");
                        disposables.add(disposable);
                        loading.setValue(true);
                    }
                });
    }


    /**
     * All three inputs are checked before anything is sent: a missing startTime, endTime or
     * deposit throws a null-pointer exception on the calling thread and no request is made.
     */
    public final void submitOrder() {
        RentOrderApi create = ServiceFactory.getInstance().create(RentOrderApi.class);
        String string2 = ConfigPrefs.Companion.getString("token");
        String value = startTime.getValue();
        if (value == null) {
            Intrinsics.throwNpe();
        }
        String value2 = endTime.getValue();
        if (value2 == null) {
            Intrinsics.throwNpe();
        }
        Integer value3 = deposit.getValue();
        if (value3 == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(value3, "deposit.value!!");
        create.cancelRentOrderByDeposit(string2, 3, value, value2, value3.intValue()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        // Failures of the request clear loading and then set a fixed message with
                        // code 500.
                        loading.setValue(false);
                        errorMessage.setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onNext(BaseData t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        // Loading is cleared as soon as a reply arrives because onComplete does
                        // nothing here. On success the flag goes back to true when the follow-up
                        // fetchOrder subscribes and to false when that completes, so an observer
                        // sees false, true, false.
                        loading.setValue(false);
                        if (t.getCode() == 0) {
                            // payResult is set before the reload starts, so observers see the
                            // submit outcome even if the reload fails.
                            payResult.setValue(t);
                            // reload the order after a successful submit
                            fetchOrder();
                        } else {
                            errorMessage.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Intrinsics.checkParameterIsNotNull(disposable, "d");
                        disposables.add(disposable);
                        loading.setValue(true);
                    }
                });
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }

}
