/*
 * Sends one kind of rent order cancellation request and then reloads the order, publishing the
 * order, the raw submit result, errors and a busy flag as LiveData. The screen fills orderNo,
 * tenantId and time before calling submitTargetRecord. A reply with code 0 is published to result
 * and triggers loadRentOrder, which refreshes rentOrder. Both requests pass the same constant 2 to
 * the service, run on the io scheduler and deliver on the main thread. Their subscriptions live in
 * one CompositeDisposable that is disposed when the view model is cleared.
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

public final class RentOrderActionViewModel extends androidx.lifecycle.ViewModel {
    private androidx.lifecycle.MutableLiveData<RentOrderOperationData> rentOrder = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<String> orderNo = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<String> tenantId = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Integer> monthRange = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Its getTime() value, milliseconds since the epoch, is what submitTargetRecord sends; a Date
     * one second after the epoch sends 1000.
     */
    private androidx.lifecycle.MutableLiveData<Date> time = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<PushPayload> message = new androidx.lifecycle.MutableLiveData<>();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private androidx.lifecycle.MutableLiveData<BaseData<Object>> result = new androidx.lifecycle.MutableLiveData<>();

    /**
     * requireNonNull throws NullPointerException on the calling thread, before any request is
     * built, when orderNo, tenantId or time holds null; targetId is passed as given.
     */
    public final void submitTargetRecord(String targetId) {
        ServiceFactory.getInstance().create(RentOrderApi.class).cancelRentOrderByAim(
                ConfigPrefs.companion.getString("token"), 2, Objects.requireNonNull(orderNo.getValue()),
                Objects.requireNonNull(tenantId.getValue()), Objects.requireNonNull(time.getValue()).getTime(), targetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData>() {
                    @Override
                    public void onNext(BaseData data) {
                        // Loading is lowered here, before the code check, because onComplete below
                        // does nothing; on success loadRentOrder raises it again in its own
                        // onSubscribe.
                        getLoading().setValue(Boolean.valueOf(false));
                        if (data.getCode() == 0) {
                            // result receives the reply before the reload starts, so observers see
                            // the submit outcome even if the reload later fails.
                            getResult().setValue(data);
                            loadRentOrder();
                        } else {
                            getMessage().setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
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

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return disposables;
    }

    public final androidx.lifecycle.MutableLiveData<String> getOrderNo() {
        return orderNo;
    }

    public final androidx.lifecycle.MutableLiveData<String> getTenantId() {
        return tenantId;
    }

    public final androidx.lifecycle.MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public final androidx.lifecycle.MutableLiveData<RentOrderOperationData> getRentOrder() {
        return rentOrder;
    }

    public final androidx.lifecycle.MutableLiveData<BaseData<Object>> getResult() {
        return result;
    }

    public final androidx.lifecycle.MutableLiveData<Date> getTime() {
        return time;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getMonthRange() {
        return monthRange;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    @Override
    protected void onCleared() {
        // dispose, unlike clear, leaves the container disposed, so any subscription added
        // afterwards is disposed at once.
        disposables.dispose();
        super.onCleared();
    }

    public final void loadRentOrder() {
        // orderNo is passed as it stands here, with no null check, unlike in the submit request.
        ServiceFactory.getInstance().create(RentOrderApi.class).getRentOrder(ConfigPrefs.companion.getString("token"),
                orderNo.getValue(), 2)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<RentOrderOperationData>>() {
                    @Override
                    public void onNext(BaseData<RentOrderOperationData> data) {
                        // Raw type, so either LiveData can be chosen and filled by one setValue
                        // call: rentOrder with the data on code 0, or message with the server's
                        // message data otherwise.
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
                        // Here onComplete, not onNext, lowers loading, so a success or
                        // server-error reply leaves it raised until completion.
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
}
