/*
 * Loads paged coupon lists into a single coupons LiveData, either unfiltered or filtered by the
 * values held in statusFilter and typeFilter. Both loaders follow the same flow: read the saved
 * "token", fetch on the io scheduler, deliver on the main thread, then replace the list for page 1
 * or append for later pages. loading is true from subscription until completion or error.
 * errorMessage receives either the server's message or a fixed network-error payload with code
 * 500. Subscriptions go into a shared CompositeDisposable that onCleared clears.
 */
package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.api.CouponPageApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

@kotlin.Metadata
public final class CouponViewModel extends androidx.lifecycle.ViewModel {

    /**
     * Shared by both loaders. Switching between unfiltered and filtered loading has to start again
     * at page 1, or the new results are appended to the old ones.
     */
    private androidx.lifecycle.MutableLiveData<ArrayList<CouponData>> coupons = new androidx.lifecycle.MutableLiveData<>();

    private androidx.lifecycle.MutableLiveData<PushPayload> errorMessage = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Status criterion for loadFilteredCoupons. When unset, the request sends -1.
     */
    private androidx.lifecycle.MutableLiveData<Integer> statusFilter = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Type criterion for loadFilteredCoupons. When unset, the request sends 0.
     */
    private androidx.lifecycle.MutableLiveData<Integer> typeFilter = new androidx.lifecycle.MutableLiveData<>();

    private androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Holds every request's Disposable until onCleared.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private int page = 1;

    /**
     * Fetches one page of all coupons. onSubscribe runs on the calling thread and uses setValue,
     * so this must be called on the main thread.
     */
    public final void loadCoupons(final int page) {
        ServiceFactory.getInstance().create(CouponPageApi.class)
                .pageCoupons(ConfigPrefs.Companion.getString("token"), page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<BaseListData<CouponData>>>() {
                    @Override
                    public void onNext(BaseData<BaseListData<CouponData>> t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        int code = t.getCode();

                        if (code == 0) {
                            ArrayList list;
                            // later pages are appended, the first page replaces the list
                            if (page != 1) {
                                // Example: 10 coupons are loaded and page 2 returns 5, so the same
                                // list becomes 15 and is set again so observers are notified. An
                                // unset value starts from an empty list.
                                list = (ArrayList)CouponViewModel.this.getCoupons().getValue();
                                ArrayList listData = list != null ? list : new ArrayList();
                                Intrinsics.checkExpressionValueIsNotNull(listData, "listData.value ?: ArrayList()");
                                BaseListData baseListData = t.getData();
                                Intrinsics.checkExpressionValueIsNotNull(baseListData, "t.data");
                                listData.addAll(baseListData.getList());
                                CouponViewModel.this.getCoupons().setValue(listData);
                            } else {
                                androidx.lifecycle.MutableLiveData listData1 = CouponViewModel.this.getCoupons();
                                BaseListData baseListData = t.getData();
                                Intrinsics.checkExpressionValueIsNotNull(baseListData, "t.data");
                                listData1.setValue(baseListData.getList());
                            }
                        } else {
                            // On a non-zero code, the server's message goes to errorMessage and
                            // the current list stays unchanged.
                            CouponViewModel.this.getErrorMessage().setValue(t.getMessageData());
                        }

                    }

                    @Override
                    public void onComplete() {
                        CouponViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        // A transport failure skips onComplete, so loading is cleared here too.
                        CouponViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        CouponViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        CouponViewModel.this.getDisposables().add(d);
                        CouponViewModel.this.getLoading().setValue(true);
                    }
                });
    }

    /**
     * Same paging rules as loadCoupons, but the request also carries a status and a type. Both are
     * read once at call time, so changing a filter afterwards does not affect a request already
     * sent.
     */
    public final void loadFilteredCoupons(final int page) {
        CouponPageApi couponApi = ServiceFactory.getInstance().create(CouponPageApi.class);
        String token = ConfigPrefs.Companion.getString("token");

        // Example: with statusFilter unset and typeFilter 2, the request sends status -1 and type
        // 2.
        Integer typeValue = (Integer)this.statusFilter.getValue();
        int status = typeValue == null?-1:typeValue.intValue();
        typeValue = (Integer)this.typeFilter.getValue();
        couponApi.pageOrderCoupons(token, status, typeValue == null?0:typeValue.intValue(), page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<BaseListData<CouponData>>>() {
                    @Override
                    public void onNext(BaseData<BaseListData<CouponData>> t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        int code = t.getCode();

                        if (code == 0) {
                            ArrayList list;
                            // Page 1 replaces the list, which drops results left from an earlier
                            // filter. Later pages extend whatever the list already holds.
                            if (page != 1) {
                                list = (ArrayList)CouponViewModel.this.getCoupons().getValue();
                                ArrayList listData = list != null ? list : new ArrayList();
                                Intrinsics.checkExpressionValueIsNotNull(listData, "listData.value ?: ArrayList()");
                                BaseListData baseListData = t.getData();
                                Intrinsics.checkExpressionValueIsNotNull(baseListData, "t.data");
                                listData.addAll(baseListData.getList());
                                CouponViewModel.this.getCoupons().setValue(listData);
                            } else {
                                androidx.lifecycle.MutableLiveData listData1 = CouponViewModel.this.getCoupons();
                                BaseListData baseListData = t.getData();
                                Intrinsics.checkExpressionValueIsNotNull(baseListData, "t.data");
                                listData1.setValue(baseListData.getList());
                            }
                        } else {
                            CouponViewModel.this.getErrorMessage().setValue(t.getMessageData());
                        }

                    }

                    @Override
                    public void onComplete() {
                        CouponViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        CouponViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        CouponViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        CouponViewModel.this.getDisposables().add(d);
                        // Set on the calling thread, so loadFilteredCoupons also has to be called
                        // on the main thread.
                        CouponViewModel.this.getLoading().setValue(true);
                    }
                });
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final androidx.lifecycle.MutableLiveData<ArrayList<CouponData>> getCoupons() {
        return this.coupons;
    }

    public final androidx.lifecycle.MutableLiveData<PushPayload> getErrorMessage() {
        return this.errorMessage;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getTypeFilter() {
        return this.typeFilter;
    }

    public final int getPage() {
        return this.page;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getStatusFilter() {
        return this.statusFilter;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    @Override
    protected void onCleared() {
        // Cancels any coupon request still running, so no callback updates LiveData after the
        // ViewModel is gone.
        this.disposables.clear();
        super.onCleared();
    }
}
