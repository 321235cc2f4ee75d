/*
 * Each of the three requests builds its service from ServiceFactory, sends the stored token, runs
 * on the io scheduler and delivers on the main thread, where results are written with setValue.
 * All of them register their Disposable in the shared composite, which onCleared disposes. A
 * server reply with code 0 goes to its own LiveData, any other code sends the reply's message
 * payload to errorLiveData, and a failure reported to onError sends a fixed code-500 payload
 * there. Only the submit and bill requests toggle loadingLiveData; the list request leaves it
 * alone.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.InvoiceApi;
import com.privebex.shisanyi.api.InvoiceApplyApi;
import com.privebex.shisanyi.api.PersonOrderApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.BillResultData;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Loads paged invoice orders and submits invoice applications. The image list and invoice type are
 * held in LiveData that callers set before submitting. tip holds the id of one application, whose
 * state loadBill fetches into billResult.
 */
@kotlin.Metadata
public final class BillViewModel extends ViewModel {
    /**
     * Holds the invoice orders; pages after the first grow this same list instance.
     */
    private MutableLiveData<ArrayList<OrderData>> orderListLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    /**
     * Shared by all three requests, for server messages and for network failures alike.
     */
    private MutableLiveData<PushPayload> errorLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<String>> imageListLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> typeLiveData = new MutableLiveData<>();
    /**
     * Shared by every request. In RxJava, once onCleared disposes it, any Disposable added later
     * is disposed at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private MutableLiveData<BaseData<Object>> submitResultLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> countLiveData = new MutableLiveData<>();
    private MutableLiveData<String> tip = new MutableLiveData<>();
    private MutableLiveData<BillResultData> billResult = new MutableLiveData<>();
    // Total page count reported by the last list response
    private int pageIndex = 1;

    /**
     * page is 1-based. Page 1 replaces the order list and later pages append to it.
     */
    public final void loadOrderList(final int page) {
        // A new service proxy on each call; ServiceFactory reuses its Retrofit while baseUrl is
        // unchanged.
        PersonOrderApi orderService = ServiceFactory.getInstance().create(PersonOrderApi.class);
        String token = (String) ConfigPrefs.Companion.getString("token");
        // Both values are fixed for this list and sent with every page.
        int docType = 2;
        int requestType = 1;

        orderService.getInvoiceOrders(token, docType, requestType, page, false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<BaseListData<OrderData>>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                Intrinsics.checkParameterIsNotNull(disposable, "d");
                // Registered so that onCleared can cancel a page still in flight.
                BillViewModel.this.getDisposables().add(disposable);
            }

            @Override
            public void onNext(BaseData<BaseListData<OrderData>> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.getCode() == 0) {
                    if (page == 1) {
                        MutableLiveData<ArrayList<OrderData>> liveData = BillViewModel.this.getOrderListLiveData();
                        Object data = t.getData();
                        Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
                        // The response's own list becomes the value, so whatever was shown before
                        // is dropped.
                        liveData.setValue(((BaseListData) data).getList());
                    } else {
                        // Appends in place to the current list, or to a new one when there is no
                        // value yet, then sets it again.
                        ArrayList list = (ArrayList) BillViewModel.this.getOrderListLiveData().getValue();
                        if (list == null) {
                            list = new ArrayList();
                        }

                        Intrinsics.checkExpressionValueIsNotNull(list, "listData.value ?: ArrayList()");
                        // Page 1 with 10 orders followed by page 2 with 10 leaves one list of 20.
                        list.addAll(((BaseListData) t.getData()).getList());
                        // Setting the same instance again still notifies the observers.
                        BillViewModel.this.getOrderListLiveData().setValue(list);
                    }

                    // Stored only after a code-0 response.
                    BillViewModel.this.setPageIndex((int) ((BaseListData) t.getData()).getTotalPage());
                } else {
                    // A non-zero code posts the message payload and leaves the list and page count
                    // unchanged.
                    BillViewModel.this.getErrorLiveData().setValue(t.getMessageData());
                }

            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                // The list and the page count keep their old values.
                BillViewModel.this.getErrorLiveData().setValue(new PushPayload(500, "网络请求出错,请重试"));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The image list and the type are read from imageListLiveData and typeLiveData when this is
     * called, not when the request completes.
     */
    public final void submitInvoiceApply(String name, String taxNum, String receiver, String phone, String address) {
        // Each check throws at once on a null argument, before any request is built.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(taxNum, "taxNum");
        Intrinsics.checkParameterIsNotNull(receiver, "receiver");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        Intrinsics.checkParameterIsNotNull(address, "address");
        InvoiceApplyApi invoiceApi = ServiceFactory.getInstance().create(InvoiceApplyApi.class);
        String token = (String) ConfigPrefs.Companion.getString("token");
        ArrayList<String> imageList = this.imageListLiveData.getValue();
        Integer type = this.typeLiveData.getValue();

        // An unset type is sent as 0, and an unset image list is passed as null.
        invoiceApi.applyInvoice(token, imageList, name, taxNum, type == null ? 0 : type, receiver, phone, address)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData>() {
            @Override
            public void onNext(BaseData response) {
                // On success the whole response, not just its data, goes to submitResultLiveData.
                Object value = response;
                Intrinsics.checkParameterIsNotNull(response, "t");
                MutableLiveData liveData;
                // The branch picks both the target and the value, so a single raw setValue serves
                // success and failure.
                if (response.getCode() == 0) {
                    liveData = BillViewModel.this.getSubmitResultLiveData();
                } else {
                    liveData = BillViewModel.this.getErrorLiveData();
                    value = response.getMessageData();
                }
                liveData.setValue(value);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                Intrinsics.checkParameterIsNotNull(disposable, "d");
                BillViewModel.this.getDisposables().add(disposable);
                // Loading turns on at subscribe and off only in onError or onComplete. onNext
                // never changes it.
                BillViewModel.this.getLoadingLiveData().setValue(Boolean.valueOf(true));
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                // A failed request posts a fixed code-500 payload, the same as the list request
                // does.
                BillViewModel.this.getErrorLiveData().setValue(new PushPayload(500, "网络请求出错,请重试"));
                // Loading is cleared here because onComplete does not run after onError.
                BillViewModel.this.getLoadingLiveData().setValue(Boolean.valueOf(false));
            }

            @Override
            public void onComplete() {
                BillViewModel.this.getLoadingLiveData().setValue(Boolean.valueOf(false));
            }
        });
    }

    public final void loadBill() {
        // The id sent is tip's value at call time; an unset tip reaches getInvoice as null.
        ServiceFactory.getInstance().create(InvoiceApi.class).getInvoice(ConfigPrefs.getString("token"), this.tip.getValue())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData<BillResultData>>() {
            @Override
            public void onNext(BaseData<BillResultData> response) {
                if (response.getCode() == 0) {
                    // Only code-0 replies update billResult, so an earlier result stays until a
                    // later one succeeds; other codes go to errorLiveData.
                    billResult.setValue(response.getData());
                } else {
                    errorLiveData.setValue(response.getMessageData());
                }
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                disposables.add(disposable);
                // Loading turns on at subscribe and off in onError or onComplete, as with the
                // submit request.
                loadingLiveData.setValue(true);
            }

            @Override
            public void onError(Throwable e) {
                errorLiveData.setValue(new PushPayload(500, "网络请求出错,请重试"));
                loadingLiveData.setValue(false);
            }

            @Override
            public void onComplete() {
                loadingLiveData.setValue(false);
            }
        });
    }

    public final MutableLiveData<String> getTip() {
        return this.tip;
    }

    public final MutableLiveData<BillResultData> getBillResult() {
        return this.billResult;
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final MutableLiveData<ArrayList<OrderData>> getOrderListLiveData() {
        return this.orderListLiveData;
    }

    public final MutableLiveData<PushPayload> getErrorLiveData() {
        return this.errorLiveData;
    }

    public final MutableLiveData<ArrayList<String>> getImageListLiveData() {
        return this.imageListLiveData;
    }

    public final MutableLiveData<Integer> getCountLiveData() {
        return this.countLiveData;
    }

    public final MutableLiveData<BaseData<Object>> getSubmitResultLiveData() {
        return this.submitResultLiveData;
    }

    public final MutableLiveData<Integer> getTypeLiveData() {
        return this.typeLiveData;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Called by loadOrderList with each code-0 reply's totalPage.
     */
    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final MutableLiveData<Boolean> getLoadingLiveData() {
        return this.loadingLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // dispose rather than clear: the ViewModel is finished, so pending requests stop
        // delivering to its LiveData.
        this.disposables.dispose();
    }
}
