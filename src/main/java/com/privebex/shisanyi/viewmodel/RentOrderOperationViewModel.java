package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.api.RentOrderApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.RentOrderOperationData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.Date;
import java.util.Objects;

/**
 * Holds the state for one rent-order screen and sends the order lookup and the two cancellation
 * requests, by days and by months. Every request sends the ConfigPrefs value stored under "token"
 * and the fixed value 4. The lookup and both cancellations must keep the same value, so the reload
 * after a cancellation asks for the same kind of order.
 */
public final class RentOrderOperationViewModel extends androidx.lifecycle.v {
    private androidx.lifecycle.p<RentOrderOperationData> rentOrder = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<String> orderNo = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<String> tenantId = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> monthRange = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Boolean> loading = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Date> time = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<PushPayload> message = new androidx.lifecycle.p<>();
    private i.a.p.a disposables = new i.a.p.a();
    private androidx.lifecycle.p<Date> monthEndTime = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> dayTime = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<BaseData<Object>> result = new androidx.lifecycle.p<>();

    public final androidx.lifecycle.p<Integer> getDayTime() {
        return dayTime;
    }

    public final i.a.p.a getDisposables() {
        return disposables;
    }

    public final androidx.lifecycle.p<String> getTenantId() {
        return tenantId;
    }

    public final androidx.lifecycle.p<Date> getMonthEndTime() {
        return monthEndTime;
    }

    public final androidx.lifecycle.p<Integer> getMonthRange() {
        return monthRange;
    }

    public final androidx.lifecycle.p<PushPayload> getMessage() {
        return message;
    }

    public final androidx.lifecycle.p<RentOrderOperationData> getRentOrder() {
        return rentOrder;
    }

    public final androidx.lifecycle.p<String> getOrderNo() {
        return orderNo;
    }

    public final androidx.lifecycle.p<BaseData<Object>> getResult() {
        return result;
    }

    public final androidx.lifecycle.p<Date> getTime() {
        return time;
    }

    public final androidx.lifecycle.p<Boolean> getLoading() {
        return loading;
    }

    /**
     * Fetches the order named by orderNo. orderNo has no null check here, so an unset value is
     * passed to the API as it is. Loading turns on at subscription and off in onComplete or
     * onError.
     */
    public final void loadRentOrder() {
        ServiceFactory.getInstance().create(RentOrderApi.class).getRentOrder(ConfigPrefs.companion.getString("token"),
                orderNo.a(), 4).b(i.a.v.a.b()).a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<RentOrderOperationData>>() {
                    @Override
                    public void onNext(BaseData<RentOrderOperationData> data) {
                        // The raw type lets a single call serve both destinations, which hold
                        // different value types.
                        androidx.lifecycle.p target;
                        Object value;
                        // Only code 0 counts as success. Any other code sends the server's message
                        // payload to message, and rentOrder keeps its earlier value.
                        if (data.getCode() == 0) {
                            target = getRentOrder();
                            value = data.getData();
                        } else {
                            target = getMessage();
                            value = data.getMessageData();
                        }
                        target.a(value);
                    }

                    @Override
                    public void onComplete() {
                        getLoading().a(Boolean.valueOf(false));
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Transport failures produce a fixed 500 payload with a retry text.
                        // Observers of message get the same type whether the server or the network
                        // failed.
                        getMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                        getLoading().a(Boolean.valueOf(false));
                    }

                    @Override
                    public void onSubscribe(i.a.p.b disposable) {
                        getDisposables().b(disposable);
                        getLoading().a(Boolean.valueOf(true));
                    }
                });
    }

    public final void submitDailyRecord() {
        // requireNonNull throws NullPointerException on the calling thread before any request
        // exists. No callback runs, so loading keeps its old value. orderNo, tenantId, time and
        // dayTime must all be set first. time is sent as epoch milliseconds: a Date one day after
        // the epoch sends 86400000.
        ServiceFactory.getInstance().create(RentOrderApi.class).cancelRentOrderByDays(
                ConfigPrefs.companion.getString("token"), 4, Objects.requireNonNull(orderNo.a()),
                Objects.requireNonNull(tenantId.a()), Objects.requireNonNull(time.a()).getTime(),
                Objects.requireNonNull(dayTime.a()).intValue())
                .b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<Object>>() {
                    @Override
                    public void onNext(BaseData<Object> data) {
                        // Loading is cleared here because onComplete is empty. On success,
                        // loadRentOrder sets it back to true for the reload.
                        getLoading().a(Boolean.valueOf(false));
                        if (data.getCode() == 0) {
                            // result is posted before the reload starts, so observers see the
                            // cancellation outcome before the refreshed order arrives.
                            getResult().a(data);
                            loadRentOrder();
                        } else {
                            getMessage().a(data.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        getLoading().a(Boolean.valueOf(false));
                        getMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(i.a.p.b disposable) {
                        getDisposables().b(disposable);
                        getLoading().a(Boolean.valueOf(true));
                    }
                });
    }

    /**
     * Same flow as submitDailyRecord, but it reads monthEndTime and monthRange instead of time and
     * dayTime. All four of orderNo, tenantId, monthEndTime and monthRange must be set, or
     * requireNonNull throws before any request.
     */
    public final void submitMonthlyRecord() {
        ServiceFactory.getInstance().create(RentOrderApi.class)
                .cancelRentOrderByMonths(
                        ConfigPrefs.companion.getString("token"), 4, Objects.requireNonNull(orderNo.a()),
                        Objects.requireNonNull(tenantId.a()), Objects.requireNonNull(monthEndTime.a()).getTime(),
                        Objects.requireNonNull(monthRange.a()).intValue())
                .b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<Object>>() {
                    @Override
                    public void onNext(BaseData<Object> data) {
                        getLoading().a(Boolean.valueOf(false));
                        if (data.getCode() == 0) {
                            getResult().a(data);
                            loadRentOrder();
                        } else {
                            getMessage().a(data.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        getLoading().a(Boolean.valueOf(false));
                        getMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(i.a.p.b disposable) {
                        getDisposables().b(disposable);
                        getLoading().a(Boolean.valueOf(true));
                    }
                });
    }
}
