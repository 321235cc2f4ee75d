/*
 * Loads a paged list of property companies for the stored token and exposes it, together with any
 * error, as LiveData for a screen to observe. loadCompanies sends one page request on an IO thread
 * and handles the reply on the main thread, so every LiveData write goes through setValue there.
 * Page 1 replaces the list and later pages extend it, while the reply's page count is kept for the
 * caller to compare against. Each subscription is held in a CompositeDisposable that onCleared
 * empties, so a reply that arrives after clearing is not delivered.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.CompanyPageApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.CompanyData;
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

/*
    描述: 物业公司ViewModel
 */
public final class CompanyViewModel extends ViewModel {
    /**
     * Holds the list accumulated across pages; it stays null until the first successful reply.
     */
    private MutableLiveData<ArrayList<CompanyData>> companies = new MutableLiveData<>();
    private MutableLiveData<PushPayload> errorMessage = new MutableLiveData<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts at 1 and is replaced only by a reply with code 0; failed requests leave the previous
     * value.
     */
    private int totalPage = 1;


    /**
     * Page 1 is the only value that discards the current list; any other number appends, so
     * requesting the same page twice adds its items twice.
     */
    public final void loadCompanies(final int page) {
        ServiceFactory.getInstance().create(CompanyPageApi.class).pageCompanies(
                ConfigPrefs.Companion.getString("token"), page
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<BaseListData<CompanyData>>>() {
                    public void onNext(BaseData<BaseListData<CompanyData>> t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        // A code of 0 means success; any other code routes the server's own
                        // message into errorMessage and leaves the list and page count untouched.
                        if (t.getCode() == 0) {
                            // the first page replaces the list, later pages are appended
                            if (page == 1) {
                                MutableLiveData listLiveData = companies;
                                Intrinsics.checkExpressionValueIsNotNull(t.getData(), "t.data");
                                listLiveData.setValue(((BaseListData) t.getData()).getList());
                            } else {
                                // When nothing is loaded yet, for example when page 2 is requested
                                // first, a new empty list is started so the append still works.
                                ArrayList listData = (ArrayList) companies.getValue();
                                if (listData == null) {
                                    listData = new ArrayList();
                                }

                                Intrinsics.checkExpressionValueIsNotNull(listData, "listData.value ?: ArrayList()");
                                Intrinsics.checkExpressionValueIsNotNull(t.getData(), "t.data");
                                listData.addAll(((BaseListData) t.getData()).getList());
                                // The same list object is modified in place and set again;
                                // setValue still notifies observers even though the reference did
                                // not change.
                                CompanyViewModel.this.getCompanies().setValue(listData);
                            }

                            CompanyViewModel viewModel = CompanyViewModel.this;
                            Intrinsics.checkExpressionValueIsNotNull(t.getData(), "t.data");
                            viewModel.setTotalPage(((BaseListData) t.getData()).getTotalPage());
                        } else {
                            MutableLiveData messageLiveData = CompanyViewModel.this.getErrorMessage();
                            messageLiveData.setValue(t.getMessageData());
                        }

                    }

                    public void onComplete() {
                    }

                    // Failures of the request itself publish a fixed message with code 500 instead
                    // of a server message.
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        MutableLiveData messageLiveData = CompanyViewModel.this.getErrorMessage();
                        PushPayload payload = new PushPayload(500, "网络请求出错,请重试");
                        PushPayload errorPayload = payload;

                        messageLiveData.setValue(errorPayload);
                    }

                    // Registering here lets onCleared dispose a request that is still running.
                    public void onSubscribe(Disposable disposable) {
                        Intrinsics.checkParameterIsNotNull(disposable, "d");
                        CompanyViewModel.this.getDisposables().add(disposable);
                    }


                });
    }

    public final void setTotalPage(int totalPage){
        this.totalPage = totalPage;
    }

    public final int getTotalPage() {
        return this.totalPage;
    }
    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }


    public final MutableLiveData<ArrayList<CompanyData>> getCompanies() {
        return this.companies;
    }

    public final MutableLiveData<PushPayload> getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    protected void onCleared() {
        this.disposables.clear();
        super.onCleared();
    }
}
