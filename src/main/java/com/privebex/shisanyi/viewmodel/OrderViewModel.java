package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.p;
import androidx.lifecycle.v;

import com.privebex.shisanyi.api.InvoiceApplyApi;
import com.privebex.shisanyi.api.PersonOrderApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.ArrayList;

import j.y.d.k_2;

/**
 * Loads paged invoice orders and submits invoice applications. The image list and invoice type are
 * held in LiveData that callers set before submitting.
 */
@j.i_2
public final class OrderViewModel extends v {
    private p<ArrayList<OrderData>> orderListLiveData = new p<>();
    private p<Boolean> loadingLiveData = new p<>();
    private p<PushPayload> errorLiveData = new p<>();
    private p<ArrayList<String>> imageListLiveData = new p<>();
    private p<Integer> typeLiveData = new p<>();
    private i.a.p.a disposables = new i.a.p.a();
    private p<BaseData<Object>> submitResultLiveData = new p<>();
    private p<Integer> countLiveData = new p<>();
    // Total page count reported by the last list response
    private int pageIndex = 1;

    /**
     * page is 1-based. Page 1 replaces the order list and later pages append to it.
     */
    public final void loadOrderList(final int page) {
        PersonOrderApi orderService = ServiceFactory.getInstance().create(PersonOrderApi.class);
        String token = (String) ConfigPrefs.Companion.getString2("token");
        int docType = 2;
        int requestType = 1;

        orderService.getInvoiceOrders(token, docType, requestType, page, false).b(i.a.v.a.b()).a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<BaseListData<OrderData>>>() {
            @Override
            public void onSubscribe(i.a.p.b disposable) {
                k_2.b(disposable, "d");
                OrderViewModel.this.getDisposables().b(disposable);
            }

            @Override
            public void onNext(BaseData<BaseListData<OrderData>> t) {
                k_2.b(t, "t");
                if (t.getCode() == 0) {
                    if (page == 1) {
                        p<ArrayList<OrderData>> liveData = OrderViewModel.this.getOrderListLiveData();
                        Object data = t.getData();
                        k_2.a(data, "t.data");
                        liveData.a(((BaseListData) data).getList());
                    } else {
                        // Appends in place to the current list, or to a new one when there is no
                        // value yet, then sets it again.
                        ArrayList list = (ArrayList) OrderViewModel.this.getOrderListLiveData().a();
                        if (list == null) {
                            list = new ArrayList();
                        }

                        k_2.a(list, "listData.value ?: ArrayList()");
                        list.addAll(((BaseListData) t.getData()).getList());
                        OrderViewModel.this.getOrderListLiveData().a(list);
                    }

                    // Stored only after a code-0 response.
                    OrderViewModel.this.setPageIndex((int) ((BaseListData) t.getData()).getTotalPage());
                } else {
                    // A non-zero code posts the message payload and leaves the list and page count
                    // unchanged.
                    OrderViewModel.this.getErrorLiveData().a(t.getMessageData());
                }

            }

            @Override
            public void onError(Throwable e) {
                k_2.b(e, "e");
                OrderViewModel.this.getErrorLiveData().a(new PushPayload(500, "网络请求出错,请重试"));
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
        k_2.b(name, "name");
        k_2.b(taxNum, "taxNum");
        k_2.b(receiver, "receiver");
        k_2.b(phone, "phone");
        k_2.b(address, "address");
        InvoiceApplyApi invoiceApi = ServiceFactory.getInstance().create(InvoiceApplyApi.class);
        String token = (String) ConfigPrefs.Companion.getString2("token");
        ArrayList<String> imageList = this.imageListLiveData.a();
        Integer type = this.typeLiveData.a();

        // An unset type is sent as 0, and an unset image list is passed as null.
        invoiceApi.applyInvoice(token, imageList, name, taxNum, type == null ? 0 : type, receiver, phone, address)
                .b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<Object>>() {
            @Override
            public void onNext(BaseData<Object> response) {
                // On success the whole response, not just its data, goes to submitResultLiveData.
                Object value = response;
                k_2.b(response, "t");
                p liveData;
                if (response.getCode() == 0) {
                    liveData = OrderViewModel.this.getSubmitResultLiveData();
                } else {
                    liveData = OrderViewModel.this.getErrorLiveData();
                    value = response.getMessageData();
                }
                liveData.a(value);
            }

            @Override
            public void onSubscribe(i.a.p.b disposable) {
                k_2.b(disposable, "d");
                OrderViewModel.this.getDisposables().b(disposable);
                // Loading turns on at subscribe and off only in onError or onComplete. onNext
                // never changes it.
                OrderViewModel.this.getLoadingLiveData().a(Boolean.valueOf(true));
            }

            @Override
            public void onError(Throwable e) {
                k_2.b(e, "e");
                // A failed request posts a fixed code-500 payload, the same as the list request
                // does.
                OrderViewModel.this.getErrorLiveData().a(new PushPayload(500, "网络请求出错,请重试"));
                OrderViewModel.this.getLoadingLiveData().a(Boolean.valueOf(false));
            }

            @Override
            public void onComplete() {
                OrderViewModel.this.getLoadingLiveData().a(Boolean.valueOf(false));
            }
        });
    }

    public final i.a.p.a getDisposables() {
        return this.disposables;
    }

    public final p<ArrayList<OrderData>> getOrderListLiveData() {
        return this.orderListLiveData;
    }

    public final p<PushPayload> getErrorLiveData() {
        return this.errorLiveData;
    }

    public final p<ArrayList<String>> getImageListLiveData() {
        return this.imageListLiveData;
    }

    public final p<Integer> getCountLiveData() {
        return this.countLiveData;
    }

    public final p<BaseData<Object>> getSubmitResultLiveData() {
        return this.submitResultLiveData;
    }

    public final p<Integer> getTypeLiveData() {
        return this.typeLiveData;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final p<Boolean> getLoadingLiveData() {
        return this.loadingLiveData;
    }
}
