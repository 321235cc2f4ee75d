/*
 * Loads notification messages from a remote service and exposes them through LiveData: a paged
 * list, a single message detail and an error payload. Each request reads the token from
 * ConfigPrefs, runs on the io scheduler, delivers on the main thread and adds its subscription to
 * one CompositeDisposable that onCleared clears. A list request for page 1 replaces the list,
 * while later pages append to it, and the total page count of the last successful list response is
 * kept for callers to bound paging. loadNotifyDetail sends toastLiveData's current value as its
 * second argument, so that value has to be set before the call.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.MessagePageApi;
import com.privebex.shisanyi.api.NotifyMessageApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.NotifyMessageData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata
public final class NotifyMessageViewModel extends ViewModel {
    /**
     * Holds the page-1 list plus whatever later pages have appended to it.
     */
    private MutableLiveData<ArrayList<NotifyMessageData>> notifyListLiveData = new MutableLiveData<>();
    private MutableLiveData<NotifyMessageData> notifyDetailLiveData = new MutableLiveData<>();
    /**
     * Gets the server's message data when a response code is not 0, or a code-500 payload asking
     * to retry when the request itself fails.
     */
    private MutableLiveData<PushPayload> errorLiveData = new MutableLiveData<>();
    private MutableLiveData<String> toastLiveData = new MutableLiveData<>();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    // Total page count reported by the last list response
    private int pageIndex = 1;

    /**
     * page is 1-based; the message type and status are both fixed at 1.
     */
    public final void loadNotifyList(final int page) {
        MessagePageApi msgService = ServiceFactory.getInstance().create(MessagePageApi.class);
        String token = (String) ConfigPrefs.Companion.getString("token");
        int msgType = 1;
        int status = 1;

        // Delivering on the main thread is what allows the callbacks below to use setValue, which
        // must be called on the main thread.
        msgService.pageMessages(token, msgType, page, false, status).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<BaseListData<NotifyMessageData>>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                Intrinsics.checkParameterIsNotNull(disposable, "d");
                // Keeping the disposable lets onCleared cancel a request still in flight.
                NotifyMessageViewModel.this.getDisposables().add(disposable);
            }

            @Override
            public void onNext(BaseData<BaseListData<NotifyMessageData>> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                // Code 0 is handled as success; any other code goes to errorLiveData.
                if (t.getCode() == 0) {
                    if (page == 1) {
                        MutableLiveData<ArrayList<NotifyMessageData>> liveData = NotifyMessageViewModel.this.getNotifyListLiveData();
                        Object data = t.getData();
                        Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
                        liveData.setValue(((BaseListData) data).getList());
                    } else {
                        // Appends to the list instance already held, creating one when nothing was
                        // loaded yet. For example, 10 rows from page 1 plus 10 from page 2 give
                        // one list of 20, which is set again so observers are notified.
                        ArrayList list = (ArrayList) NotifyMessageViewModel.this.getNotifyListLiveData().getValue();
                        if (list == null) {
                            list = new ArrayList();
                        }

                        Intrinsics.checkExpressionValueIsNotNull(list, "listData.value ?: ArrayList()");
                        list.addAll(((BaseListData) t.getData()).getList());
                        NotifyMessageViewModel.this.getNotifyListLiveData().setValue(list);
                    }

                    // Updated only on success, so a failed request leaves the previous page count
                    // in place.
                    NotifyMessageViewModel.this.setPageIndex((int) ((BaseListData) t.getData()).getTotalPage());
                } else {
                    NotifyMessageViewModel.this.getErrorLiveData().setValue(t.getMessageData());
                }

            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                // Any failure reported by the stream is reduced to the same code-500 payload; the
                // throwable itself is not passed on.
                NotifyMessageViewModel.this.getErrorLiveData().setValue(new PushPayload(500, "网络请求出错,请重试"));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final MutableLiveData<ArrayList<NotifyMessageData>> getNotifyListLiveData() {
        return this.notifyListLiveData;
    }

    public final MutableLiveData<PushPayload> getErrorLiveData() {
        return this.errorLiveData;
    }

    public final MutableLiveData<String> getToastLiveData() {
        return this.toastLiveData;
    }

    public final MutableLiveData<NotifyMessageData> getNotifyDetailLiveData() {
        return this.notifyDetailLiveData;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final void loadNotifyDetail() {
        NotifyMessageApi msgService = ServiceFactory.getInstance().create(NotifyMessageApi.class);
        // The second argument is whatever toastLiveData holds, which is null until a caller sets
        // it, since nothing in this class does.
        msgService.getNotifyMessage((String) ConfigPrefs.Companion.getString("token"), (String) this.toastLiveData.getValue())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData<NotifyMessageData>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                Intrinsics.checkParameterIsNotNull(disposable, "d");
                NotifyMessageViewModel.this.getDisposables().add(disposable);
            }

            @Override
            public void onNext(BaseData<NotifyMessageData> response) {
                Intrinsics.checkParameterIsNotNull(response, "t");
                MutableLiveData liveData;
                Object data;
                // Picks the target LiveData and value together, so a successful detail and an
                // error payload share one setValue call.
                if (response.getCode() == 0) {
                    liveData = NotifyMessageViewModel.this.getNotifyDetailLiveData();
                    data = response.getData();
                } else {
                    liveData = NotifyMessageViewModel.this.getErrorLiveData();
                    data = response.getMessageData();
                }
                liveData.setValue(data);
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                NotifyMessageViewModel.this.getErrorLiveData().setValue(new PushPayload(500, "网络请求出错,请重试"));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    protected void onCleared() {
        // clear() disposes every subscription added so far while leaving the container usable.
        this.disposables.clear();
        super.onCleared();
    }
}
