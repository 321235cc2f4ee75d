/*
 * Loads the user's orders into two lists page by page and cancels orders from the unpaid list.
 * loadOrders sends orderType 1 to orderPayed and any other value to orderNotPay. It replaces the
 * list on page 1, appends on later pages, and then records the server's total page count in
 * payedPage or notPayPage, which callers read or reset through the getters and setters.
 * deleteOrder cancels an order on the server and removes the row at the given position from
 * orderNotPay. Every request runs on the io scheduler with results on the main thread, raises and
 * lowers the shared loading flag, and is disposed when the ViewModel is cleared.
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

public final class OrderViewModel3 extends ViewModel {
    private MutableLiveData<ArrayList<OrderData>> orderNotPay = new MutableLiveData<>();
    private MutableLiveData<ArrayList<OrderData>> orderPayed = new MutableLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

    private MutableLiveData<PushPayload> message = new MutableLiveData<>();

    private CompositeDisposable disposables = new CompositeDisposable();

    private MutableLiveData<Integer> pageCount = new MutableLiveData<>();

    /**
     * Set from outside through setNotPayPage, and overwritten by loadOrders with the server's
     * total page count for orderNotPay.
     */
    private int notPayPage = 1;

    /**
     * Set from outside through setPayedPage, and overwritten by loadOrders with the server's total
     * page count for orderPayed.
     */
    private int payedPage = 1;


    public final void setNotPayPage(final int page) {
        this.notPayPage = page;
    }

    /**
     * pageNum 1 replaces the chosen list. Any larger page number is appended to what the list
     * already holds.
     */
    public final void loadOrders(final int orderType, final int pageNum) {
        // The saved token is read on every call.
        ServiceFactory.getInstance().create(PersonOrderApi.class)
                .getPersonOrders((String) ConfigPrefs.Companion.getString("token"), 0, orderType, pageNum, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<BaseListData<OrderData>>>() {
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // Loading is raised in onSubscribe, so it is true from the moment the
                        // request starts. Unlike the login screen, no guard stops overlapping
                        // calls.
                        loading.setValue(true);
                    }

                    public void onNext(BaseData<BaseListData<OrderData>> response) {
                        if (response.getCode() == 0) {
                            int data;
                            ArrayList orders;
                            // orderType 1 fills orderPayed; every other value fills orderNotPay.
                            if (orderType == 1) {
                                if (pageNum == 1) {
                                    Object listData = response.getData();
                                    //noinspection unchecked
                                    orderPayed.setValue(((BaseListData)listData).getList());
                                } else {

                                    // Appends to the list currently held, or to a new list if
                                    // nothing has loaded yet. For example, 10 rows from page 1
                                    // plus 10 from page 2 gives 20. The same list object is then
                                    // set again so observers are notified.
                                    orders = orderPayed.getValue() != null ? (ArrayList)orderPayed.getValue() : new ArrayList<OrderData>();
                                    //noinspection unchecked
                                    orders.addAll(((BaseListData)response.getData()).getList());
                                    ArrayList orderDataList = orders;
                                    //noinspection unchecked
                                    OrderViewModel3.this.orderPayed.setValue(orderDataList);
                                }

                                OrderViewModel3 viewModel = OrderViewModel3.this;
                                // Stores the server's total page count, for example 3 when the
                                // paid orders span three pages. Callers read it through
                                // getPayedPage.
                                data = ((BaseListData)response.getData()).getTotalPage();
                                viewModel.payedPage = data;
                            } else {
                                if (pageNum == 1) {
                                    Object listData = response.getData();
                                    //noinspection unchecked
                                    orderNotPay.setValue(((BaseListData)listData).getList());
                                } else {
                                    // Same append rule as the paid branch, applied to orderNotPay.
                                    orders = orderNotPay.getValue() != null ? (ArrayList)orderNotPay.getValue() : new ArrayList<OrderData>();
                                    //noinspection unchecked
                                    orders.addAll(((BaseListData)response.getData()).getList());
                                    ArrayList notPayList = orders;
                                    //noinspection unchecked
                                    OrderViewModel3.this.orderNotPay.setValue(notPayList);
                                }

                                OrderViewModel3 viewModel = OrderViewModel3.this;
                                // The total page count for unpaid orders goes to notPayPage, which
                                // callers read through getNotPayPage.
                                data = ((BaseListData)response.getData()).getTotalPage();
                                viewModel.notPayPage = data;
                            }
                        } else {
                            // A non-zero code shows the server's message and leaves both lists and
                            // page counts unchanged.
                            message.setValue(response.getMessageData());
                        }
                    }

                    // onError takes the place of onComplete, so loading is reset here as well.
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
     * position is a row index into orderNotPay. Only that list is changed, whichever list the
     * order was shown in.
     */
    public final void deleteOrder(String orderId, final int position) {
        ServiceFactory.getInstance().create(OrderCancelApi.class).cancelOrder((String) ConfigPrefs.Companion.getString("token"), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    public void onNext(BaseData response) {
                        if (response.getCode() == 0) {
                            // The row is removed only after the server answers with code 0, and
                            // the same list is set again to notify observers. For example,
                            // position 2 in a 5-row list leaves 4 rows.
                            ArrayList list = (ArrayList)orderNotPay.getValue();

                            list.remove(position);
                            //noinspection unchecked
                            orderNotPay.setValue(list);
                        }

                        // The server's message is shown on success and on failure alike.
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

    public final void setPayedPage(final int page) {
        this.payedPage = page;
    }

    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    public final MutableLiveData<PushPayload> getMessage() {
        return this.message;
    }

    public final MutableLiveData<ArrayList<OrderData>> getOrderNotPay() {
        return this.orderNotPay;
    }

    public final MutableLiveData<ArrayList<OrderData>> getOrderPayed() {
        return orderPayed;
    }

    public final MutableLiveData<Integer> getPageCount() {
        return pageCount;
    }

    public final int getNotPayPage() {
        return notPayPage;
    }

    public final int getPayedPage() {
        return payedPage;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    @Override
    protected void onCleared() {
        // Disposes pending requests so no callback touches LiveData after the ViewModel is
        // cleared.
        disposables.clear();
        super.onCleared();
    }
}
