/*
 * Loads the records of one service, identified by serveId, one page at a time and publishes the
 * accumulated list and any error as LiveData. The caller sets serveId through its getter before
 * calling loadServeDetails, which reads it once, sends the request on an IO thread and handles the
 * reply on the main thread. Page 1 replaces the list and other pages extend it. Subscriptions are
 * collected so onCleared can dispose them.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.ServiceRecordApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.ServeDetailData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ServeDetailViewModel extends ViewModel {
    private MutableLiveData<ArrayList<ServeDetailData>> serveDetails = new MutableLiveData<>();
    private MutableLiveData<PushPayload> errorMessage = new MutableLiveData<>();
    /**
     * Read at the start of each load; changing it later does not affect a request already sent.
     */
    private MutableLiveData<String> serveId = new MutableLiveData<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    private int totalPage = 1;

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final MutableLiveData<ArrayList<ServeDetailData>> getServeDetails() {
        return this.serveDetails;
    }

    public final MutableLiveData<PushPayload> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableLiveData<String> getServeId() {
        return serveId;
    }

    public final int getTotalPage() {
        return this.totalPage;
    }

    /**
     * With serveId unset this throws a null-pointer exception before any request is made.
     */
    public final void loadServeDetails(final int page) {
        String serveIdValue = serveId.getValue();
        if (serveIdValue == null) {
            Intrinsics.throwNpe();
        }
        ServiceFactory.getInstance().create(ServiceRecordApi.class)
                .pageServiceRecords(ConfigPrefs.Companion.getString("token"), serveIdValue, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<BaseListData<ServeDetailData>>>() {
                    public void onNext(BaseData<BaseListData<ServeDetailData>> t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        // A code of 0 updates the list; any other code forwards the server's
                        // message and leaves the list as it was.
                        if (t.getCode() == 0) {
                            // later pages are appended to the current list
                            if (page != 1) {
                                // If nothing has loaded yet, an empty list is started, so page 3
                                // requested first becomes the whole list. Otherwise the existing
                                // list object is extended in place and set again, which still
                                // notifies observers.
                                ArrayList listData = serveDetails.getValue() != null ? serveDetails.getValue() : new ArrayList();

                                Intrinsics.checkExpressionValueIsNotNull(listData, "listData.value ?: ArrayList()");
                                Intrinsics.checkExpressionValueIsNotNull(t.getData(), "t.data");
                                listData.addAll(((BaseListData) t.getData()).getList());
                                serveDetails.setValue(listData);
                            } else {
                                MutableLiveData listLiveData = serveDetails;
                                Intrinsics.checkExpressionValueIsNotNull(t.getData(), "t.data");
                                listLiveData.setValue(((BaseListData) t.getData()).getList());
                            }
                        } else {
                            MutableLiveData messageLiveData = errorMessage;
                            messageLiveData.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Only stored so onCleared can dispose it. Unlike the other view models,
                        // nothing here signals progress.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures publish a fixed message with code 500; the list is left
                        // unchanged.
                        PushPayload errorPayload = new PushPayload(500, "网络请求出错,请重试");
                        PushPayload pushPayload = errorPayload;
                        errorMessage.setValue(pushPayload);
                    }

                    @Override
                    public void onComplete() {
                    }


                });
    }

    @Override
    protected void onCleared() {
        // Disposing here stops callbacks from writing to LiveData after the view model is cleared.
        disposables.clear();
        super.onCleared();
    }


}
