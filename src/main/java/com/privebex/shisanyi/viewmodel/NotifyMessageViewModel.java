package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.p;
import androidx.lifecycle.v;

import com.privebex.shisanyi.api.MessagePageApi;
import com.privebex.shisanyi.api.NotifyMessageApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.NotifyMessageData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.ArrayList;

import j.y.d.k_2;

/**
 * Loads paged notify messages and a single message's detail, and publishes results and errors
 * through LiveData.
 */
@j.i_2
public final class NotifyMessageViewModel extends v {
    private p<ArrayList<NotifyMessageData>> notifyListLiveData = new p<>();
    private p<NotifyMessageData> notifyDetailLiveData = new p<>();
    private p<PushPayload> errorLiveData = new p<>();
    private p<String> toastLiveData = new p<>();
    /**
     * Every request subscription is added here in its onSubscribe.
     */
    private i.a.p.a disposables = new i.a.p.a();
    // Total page count reported by the last list response
    private int pageIndex = 1;

    /**
     * page is 1-based. Page 1 replaces the list and any other page appends to it.
     */
    public final void loadNotifyList(final int page) {
        MessagePageApi msgService = ServiceFactory.getInstance().create(MessagePageApi.class);
        String token = (String) ConfigPrefs.Companion.getString2("token");
        int msgType = 1;
        int status = 1;

        msgService.pageMessages(token, msgType, page, false, status).b(i.a.v.a.b()).a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<BaseListData<NotifyMessageData>>>() {
            @Override
            public void onSubscribe(i.a.p.b disposable) {
                k_2.b(disposable, "d");
                NotifyMessageViewModel.this.getDisposables().b(disposable);
            }

            @Override
            public void onNext(BaseData<BaseListData<NotifyMessageData>> t) {
                k_2.b(t, "t");
                if (t.getCode() == 0) {
                    if (page == 1) {
                        p<ArrayList<NotifyMessageData>> liveData = NotifyMessageViewModel.this.getNotifyListLiveData();
                        Object data = t.getData();
                        k_2.a(data, "t.data");
                        liveData.a(((BaseListData) data).getList());
                    } else {
                        // Appends to the list instance already held, then sets it again so
                        // observers see the change. With no value yet, a new list is started.
                        ArrayList list = (ArrayList) NotifyMessageViewModel.this.getNotifyListLiveData().a();
                        if (list == null) {
                            list = new ArrayList();
                        }

                        k_2.a(list, "listData.value ?: ArrayList()");
                        list.addAll(((BaseListData) t.getData()).getList());
                        NotifyMessageViewModel.this.getNotifyListLiveData().a(list);
                    }

                    // Stored only after a code-0 response, so a failed page keeps the previous
                    // count.
                    NotifyMessageViewModel.this.setPageIndex((int) ((BaseListData) t.getData()).getTotalPage());
                } else {
                    // A non-zero code publishes the response's message payload instead of its
                    // data.
                    NotifyMessageViewModel.this.getErrorLiveData().a(t.getMessageData());
                }

            }

            @Override
            public void onError(Throwable e) {
                k_2.b(e, "e");
                // Any failure of the request itself posts a fixed payload with code 500.
                NotifyMessageViewModel.this.getErrorLiveData().a(new PushPayload(500, "网络请求出错,请重试"));
            }

            // Nothing to do here, because results are already posted in onNext and onError.
            @Override
            public void onComplete() {
            }
        });
    }

    public final i.a.p.a getDisposables() {
        return this.disposables;
    }

    public final p<ArrayList<NotifyMessageData>> getNotifyListLiveData() {
        return this.notifyListLiveData;
    }

    public final p<PushPayload> getErrorLiveData() {
        return this.errorLiveData;
    }

    public final p<String> getToastLiveData() {
        return this.toastLiveData;
    }

    public final p<NotifyMessageData> getNotifyDetailLiveData() {
        return this.notifyDetailLiveData;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * The second request argument is whatever toastLiveData holds at call time.
     */
    public final void loadNotifyDetail() {
        NotifyMessageApi msgService = ServiceFactory.getInstance().create(NotifyMessageApi.class);
        msgService.getNotifyMessage((String) ConfigPrefs.Companion.getString2("token"), (String) this.toastLiveData.a())
                .b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<NotifyMessageData>>() {
            @Override
            public void onSubscribe(i.a.p.b disposable) {
                k_2.b(disposable, "d");
                NotifyMessageViewModel.this.getDisposables().b(disposable);
            }

            @Override
            public void onNext(BaseData<NotifyMessageData> response) {
                k_2.b(response, "t");
                p liveData;
                Object data;
                // Raw types: success posts the response data to the detail LiveData, and failure
                // posts the message payload to the error LiveData.
                if (response.getCode() == 0) {
                    liveData = NotifyMessageViewModel.this.getNotifyDetailLiveData();
                    data = response.getData();
                } else {
                    liveData = NotifyMessageViewModel.this.getErrorLiveData();
                    data = response.getMessageData();
                }
                liveData.a(data);
            }

            @Override
            public void onError(Throwable e) {
                k_2.b(e, "e");
                NotifyMessageViewModel.this.getErrorLiveData().a(new PushPayload(500, "网络请求出错,请重试"));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
