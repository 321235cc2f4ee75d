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
 * Same shape as RentOrderOperationViewModel, but it cancels toward a target. It sends the fixed
 * value 2 on both the lookup and the cancellation, and the two must stay equal so the reload
 * matches.
 */
public final class RentOrderActionViewModel extends androidx.lifecycle.v {
    private androidx.lifecycle.p<RentOrderOperationData> rentOrder = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<String> orderNo = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<String> tenantId = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Integer> monthRange = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Boolean> loading = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Date> time = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<PushPayload> message = new androidx.lifecycle.p<>();
    private i.a.p.a disposables = new i.a.p.a();
    private androidx.lifecycle.p<BaseData<Object>> result = new androidx.lifecycle.p<>();

    /**
     * orderNo, tenantId and time must be set. requireNonNull throws on the calling thread before
     * any request, and loading is not touched. targetId is passed through without a null check.
     * time is sent as epoch milliseconds.
     */
    public final void submitTargetRecord(String targetId) {
        ServiceFactory.getInstance().create(RentOrderApi.class).cancelRentOrderByAim(
                ConfigPrefs.companion.getString("token"), 2, Objects.requireNonNull(orderNo.a()),
                Objects.requireNonNull(tenantId.a()), Objects.requireNonNull(time.a()).getTime(), targetId)
                .b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<Object>>() {
                    @Override
                    public void onNext(BaseData<Object> data) {
                        // Loading is cleared here because onComplete is empty. On success,
                        // loadRentOrder turns it back on for the reload.
                        getLoading().a(Boolean.valueOf(false));
                        if (data.getCode() == 0) {
                            // result is posted before the reload, so observers see the outcome
                            // before the refreshed order.
                            getResult().a(data);
                            loadRentOrder();
                        } else {
                            getMessage().a(data.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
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

    public final i.a.p.a getDisposables() {
        return disposables;
    }

    public final androidx.lifecycle.p<String> getOrderNo() {
        return orderNo;
    }

    public final androidx.lifecycle.p<String> getTenantId() {
        return tenantId;
    }

    public final androidx.lifecycle.p<PushPayload> getMessage() {
        return message;
    }

    public final androidx.lifecycle.p<RentOrderOperationData> getRentOrder() {
        return rentOrder;
    }

    public final androidx.lifecycle.p<BaseData<Object>> getResult() {
        return result;
    }

    public final androidx.lifecycle.p<Date> getTime() {
        return time;
    }

    public final androidx.lifecycle.p<Integer> getMonthRange() {
        return monthRange;
    }

    public final androidx.lifecycle.p<Boolean> getLoading() {
        return loading;
    }

    /**
     * orderNo is passed without a null check. Loading is set on subscription and cleared in
     * onComplete or onError.
     */
    public final void loadRentOrder() {
        ServiceFactory.getInstance().create(RentOrderApi.class).getRentOrder(ConfigPrefs.companion.getString("token"),
                orderNo.a(), 2)
                .b(i.a.v.a.b()).a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<RentOrderOperationData>>() {
                    @Override
                    public void onNext(BaseData<RentOrderOperationData> data) {
                        androidx.lifecycle.p target;
                        Object value;
                        // Only code 0 updates rentOrder. Other codes send the server's message
                        // payload to message.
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
}
