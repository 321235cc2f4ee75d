/*
 * Loads the current user's service orders into three tab lists and cancels unpaid orders,
 * publishing lists, page counts, a loading flag and messages for the order screens. loadOrders
 * picks the tab from its arguments and requests that page on an IO thread. It handles the answer
 * on the main thread, appending to or replacing the tab's list and storing that tab's page count.
 * deleteOrder cancels on the server and then drops the row from the unpaid list. Both calls raise
 * loading on subscribe and lower it on completion or error, and each subscription is kept in
 * disposables until onCleared.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.OrderCancelApi;
import com.privebex.shisanyi.api.PersonOrderApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The three service order tabs: unpaid (state 0), to serve (state 1) and done (isService true),
 * each paged with its own page count. updateStatus holds the tab to show.
 */
public final class OrderListViewModel extends ViewModel {
    private MutableLiveData<PushPayload> message = new MutableLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private MutableLiveData<Integer> updateStatus = new MutableLiveData<>();
    private MutableLiveData<ArrayList<OrderData>> doneOrders = new MutableLiveData<>();
    private MutableLiveData<ArrayList<OrderData>> notPayOrders = new MutableLiveData<>();
    private MutableLiveData<ArrayList<OrderData>> toServeOrders = new MutableLiveData<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Each tab's page count is 1 until that tab has an answer. Every successful load of the tab
     * then overwrites it with the total from that answer.
     */
    private int doneTotalPage = 1;
    private int notPayTotalPage = 1;
    private int toServeTotalPage = 1;

    /**
     * Page 1 replaces the tab's list, a later page is appended.
     */
    public final void loadOrders(final int state, final boolean isService, final int page) {
        // Only the token, state, isService and page vary between calls; the second argument and
        // the last one are the same for every tab.
        ServiceFactory.getInstance().create(PersonOrderApi.class)
                .getServiceOrders(ConfigPrefs.getString("token"), 1, state, isService, page, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<BaseListData<OrderData>>>() {
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    public void onNext(BaseData<BaseListData<OrderData>> response) {
                        // On a nonzero code the server's message is shown and neither the lists
                        // nor the page counts change. loading is still lowered when the stream
                        // completes.
                        if (response.getCode() != 0) {
                            message.setValue(response.getMessageData());
                            return;
                        }
                        // isService takes precedence over state: true always selects doneOrders.
                        // Otherwise state 0 selects the unpaid list, and any other state, such as
                        // 1, selects the to-serve list.
                        MutableLiveData<ArrayList<OrderData>> target = isService ? doneOrders : state == 0 ? notPayOrders : toServeOrders;
                        // A page after the first appends to the tab's current list, so 10 orders
                        // plus 10 from page 2 gives 20. Page 1, or a tab with no list yet, starts
                        // fresh.
                        ArrayList<OrderData> list = page == 1 || target.getValue() == null ? new ArrayList<OrderData>() : target.getValue();
                        list.addAll(response.getData().getList());
                        target.setValue(list);
                        int totalPage = response.getData().getTotalPage();
                        // The page count follows the same choice of tab as the list, so the count
                        // and the list belong to the same tab.
                        if (isService) {
                            doneTotalPage = totalPage;
                        } else if (state == 0) {
                            notPayTotalPage = totalPage;
                        } else {
                            toServeTotalPage = totalPage;
                        }
                    }

                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }

    /**
     * Cancels an unpaid order and, on success, removes it from the unpaid list by index. The
     * server message is shown either way.
     */
    public final void deleteOrder(String orderNum, final int position) {
        ServiceFactory.getInstance().create(OrderCancelApi.class).cancelOrder(ConfigPrefs.getString("token"), orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    public void onNext(BaseData response) {
                        if (response.getCode() == 0) {
                            ArrayList<OrderData> list = notPayOrders.getValue();
                            // position indexes notPayOrders as the list stands when the answer
                            // arrives. The list is changed in place and set back so that observers
                            // redraw.
                            list.remove(position);
                            notPayOrders.setValue(list);
                        }
                        message.setValue(response.getMessageData());
                    }

                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }

    public final MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<Integer> getUpdateStatus() {
        return updateStatus;
    }

    public final MutableLiveData<ArrayList<OrderData>> getDoneOrders() {
        return doneOrders;
    }

    public final MutableLiveData<ArrayList<OrderData>> getNotPayOrders() {
        return notPayOrders;
    }

    public final MutableLiveData<ArrayList<OrderData>> getToServeOrders() {
        return toServeOrders;
    }

    public final int getDoneTotalPage() {
        return doneTotalPage;
    }

    public final int getNotPayTotalPage() {
        return notPayTotalPage;
    }

    public final int getToServeTotalPage() {
        return toServeTotalPage;
    }

    @Override
    protected void onCleared() {
        // clear() disposes the running requests but leaves the composite usable.
        disposables.clear();
        super.onCleared();
    }
}
