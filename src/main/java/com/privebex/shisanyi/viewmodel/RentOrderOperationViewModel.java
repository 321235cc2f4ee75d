/*
 * Loads a rent order and sends two kinds of cancellation request for it, by days or by months,
 * publishing the order, the raw submit result, errors and a busy flag as LiveData. The screen
 * fills orderNo and tenantId, plus time and dayTime for submitDailyRecord, or monthEndTime and
 * monthRange for submitMonthlyRecord. A code 0 reply goes to result and triggers loadRentOrder,
 * which refreshes rentOrder. Every request passes the constant 4 to the service, runs on the io
 * scheduler, delivers on the main thread and registers in one CompositeDisposable that is disposed
 * in onCleared.
 */
package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.api.RentOrderApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.RentOrderOperationData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.Date;
import java.util.Objects;

public final class RentOrderOperationViewModel extends androidx.lifecycle.ViewModel {
    private androidx.lifecycle.MutableLiveData<RentOrderOperationData> rentOrder = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<String> orderNo = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<String> tenantId = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Count sent by submitMonthlyRecord, unboxed with intValue; null there throws before the
     * request is sent.
     */
    private androidx.lifecycle.MutableLiveData<Integer> monthRange = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Start instant for the daily request; of the two submit methods, only submitDailyRecord reads
     * it.
     */
    private androidx.lifecycle.MutableLiveData<Date> time = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<PushPayload> message = new androidx.lifecycle.MutableLiveData<>();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Instant sent by the monthly request in place of time.
     */
    private androidx.lifecycle.MutableLiveData<Date> monthEndTime = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Count sent by submitDailyRecord, unboxed with intValue; null there throws before the request
     * is sent.
     */
    private androidx.lifecycle.MutableLiveData<Integer> dayTime = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Holds the successful submit reply from either submit method; error replies go to message
     * instead.
     */
    private androidx.lifecycle.MutableLiveData<BaseData<Object>> result = new androidx.lifecycle.MutableLiveData<>();

    public final androidx.lifecycle.MutableLiveData<Integer> getDayTime() {
        return dayTime;
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return disposables;
    }

    public final androidx.lifecycle.MutableLiveData<String> getTenantId() {
        return tenantId;
    }

    public final androidx.lifecycle.MutableLiveData<Date> getMonthEndTime() {
        return monthEndTime;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getMonthRange() {
        return monthRange;
    }

    public final androidx.lifecycle.MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public final androidx.lifecycle.MutableLiveData<RentOrderOperationData> getRentOrder() {
        return rentOrder;
    }

    public final androidx.lifecycle.MutableLiveData<String> getOrderNo() {
        return orderNo;
    }

    public final androidx.lifecycle.MutableLiveData<BaseData<Object>> getResult() {
        return result;
    }

    public final androidx.lifecycle.MutableLiveData<Date> getTime() {
        return time;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    @Override
    protected void onCleared() {
        // After dispose the container stays disposed, so a request started after clearing is
        // cancelled as soon as it subscribes.
        disposables.dispose();
        super.onCleared();
    }

    public final void loadRentOrder() {
        // Uses the same constant 4 as the submit calls, and orderNo is sent without a null check.
        ServiceFactory.getInstance().create(RentOrderApi.class).getRentOrder(ConfigPrefs.companion.getString("token"),
                orderNo.getValue(), 4).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<RentOrderOperationData>>() {
                    @Override
                    public void onNext(BaseData<RentOrderOperationData> data) {
                        // Raw type, so one setValue call fills either rentOrder (code 0, with the
                        // data) or message (any other code, with the server's message data).
                        androidx.lifecycle.MutableLiveData target;
                        Object value;
                        if (data.getCode() == 0) {
                            target = getRentOrder();
                            value = data.getData();
                        } else {
                            target = getMessage();
                            value = data.getMessageData();
                        }
                        target.setValue(value);
                    }

                    @Override
                    public void onComplete() {
                        // Loading drops only on completion or error; onNext never touches it.
                        getLoading().setValue(Boolean.valueOf(false));
                    }

                    @Override
                    public void onError(Throwable error) {
                        getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        getLoading().setValue(Boolean.valueOf(false));
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        getDisposables().add(disposable);
                        getLoading().setValue(Boolean.valueOf(true));
                    }
                });
    }

    /**
     * Each requireNonNull throws NullPointerException before the request exists if orderNo,
     * tenantId, time or dayTime is null. time is sent as milliseconds since the epoch, so a Date
     * one minute after the epoch becomes 60000.
     */
    public final void submitDailyRecord() {
        ServiceFactory.getInstance().create(RentOrderApi.class).cancelRentOrderByDays(
                ConfigPrefs.companion.getString("token"), 4, Objects.requireNonNull(orderNo.getValue()),
                Objects.requireNonNull(tenantId.getValue()), Objects.requireNonNull(time.getValue()).getTime(),
                Objects.requireNonNull(dayTime.getValue()).intValue())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData>() {
                    @Override
                    public void onNext(BaseData data) {
                        // Lowered before the code check because onComplete is empty; on success
                        // the reload raises it again through its own onSubscribe.
                        getLoading().setValue(Boolean.valueOf(false));
                        if (data.getCode() == 0) {
                            // Published before the reload, so the submit outcome reaches observers
                            // even if the reload fails.
                            getResult().setValue(data);
                            loadRentOrder();
                        } else {
                            getMessage().setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        getLoading().setValue(Boolean.valueOf(false));
                        getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        getDisposables().add(disposable);
                        getLoading().setValue(Boolean.valueOf(true));
                    }
                });
    }

    /**
     * Works the same way as submitDailyRecord but reads monthEndTime and monthRange instead of
     * time and dayTime; if any of the four values is null, it throws before sending.
     */
    public final void submitMonthlyRecord() {
        ServiceFactory.getInstance().create(RentOrderApi.class)
                .cancelRentOrderByMonths(
                        ConfigPrefs.companion.getString("token"), 4, Objects.requireNonNull(orderNo.getValue()),
                        Objects.requireNonNull(tenantId.getValue()), Objects.requireNonNull(monthEndTime.getValue()).getTime(),
                        Objects.requireNonNull(monthRange.getValue()).intValue())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData>() {
                    @Override
                    public void onNext(BaseData data) {
                        // Same ordering as the daily path: loading falls here because onComplete
                        // does nothing, and a code 0 reply posts result before loadRentOrder runs.
                        getLoading().setValue(Boolean.valueOf(false));
                        if (data.getCode() == 0) {
                            getResult().setValue(data);
                            loadRentOrder();
                        } else {
                            getMessage().setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        getLoading().setValue(Boolean.valueOf(false));
                        getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        getDisposables().add(disposable);
                        getLoading().setValue(Boolean.valueOf(true));
                    }
                });
    }
}
