/*
 * Loads the service product identified by title, the user's check info and the user's profile, and
 * sends an apply request for that service. Each request reads the saved "token", runs on the io
 * scheduler, reports on the main thread, and registers its Disposable in the shared
 * CompositeDisposable that onCleared clears. applyService and loadServiceInfo both send the
 * current title value, so title must be set before either. After a successful apply, applyService
 * calls loadServiceInfo and leaves loading on, so the flag stays true until the refreshed product
 * arrives.
 */
package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.api.ServiceCollectApi2;
import com.privebex.shisanyi.api.ServiceProductApi;
import com.privebex.shisanyi.api.UserInfoApi;
import com.privebex.shisanyi.api.UserJudgeApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CheckInfoData;
import com.privebex.shisanyi.data.ServePackageData;
import com.privebex.shisanyi.data.ServiceData;
import com.privebex.shisanyi.data.UserData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

@kotlin.Metadata
public final class ServiceViewModel extends androidx.lifecycle.ViewModel {

    /**
     * Filled by loadServiceInfo with the product for the current title.
     */
    private androidx.lifecycle.MutableLiveData<ServiceData> service = new androidx.lifecycle.MutableLiveData<>();

    /**
     * The key sent to both the product request and the apply request. Nothing in this class writes
     * it, so callers set it through getTitle().
     */
    private androidx.lifecycle.MutableLiveData<String> title = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Shared by applyService, loadServiceInfo and loadUserInfo. loadCheckInfo never changes it.
     */
    private androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();

    private androidx.lifecycle.MutableLiveData<PushPayload> errorMessage = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Nothing in this class writes it; it is only exposed through getPackages().
     */
    private androidx.lifecycle.MutableLiveData<ArrayList<ServePackageData>> packages = new androidx.lifecycle.MutableLiveData<>();

    private androidx.lifecycle.MutableLiveData<CheckInfoData> checkInfo = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Holds the whole response, code and message included, because loadUserInfo does not check the
     * code.
     */
    private androidx.lifecycle.MutableLiveData<BaseData<UserData>> userInfo = new androidx.lifecycle.MutableLiveData<>();

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Loads the user's check info into checkInfo without touching loading.
     */
    public final void loadCheckInfo() {
        ServiceFactory.getInstance()
                .create(UserJudgeApi.class)
                .judgeUser(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<CheckInfoData>>() {
                    // Kept so onNext can drop this subscription from the shared container when the
                    // server reports a failure.
                    private Disposable disposable;

                    @Override
                    public void onNext(BaseData<CheckInfoData> checkInfoDataBaseData) {
                        Intrinsics.checkParameterIsNotNull(checkInfoDataBaseData, "checkInfoDataBaseData");
                        int code = checkInfoDataBaseData.getCode();

                        if (code == 0) {
                            ServiceViewModel.this.getCheckInfo().setValue(checkInfoDataBaseData.getData());
                        } else {
                            ServiceViewModel.this.getErrorMessage().setValue(checkInfoDataBaseData.getMessageData());
                            // CompositeDisposable.remove also disposes what it removes, so no
                            // further callbacks arrive. On success the subscription stays
                            // registered until onCleared.
                            ServiceViewModel.this.getDisposables().remove(this.disposable);
                        }

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        // The disposable is not removed on a transport error; it stays in the
                        // container until onCleared.
                        ServiceViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        this.disposable = d;
                        ServiceViewModel.this.getDisposables().add(d);
                    }
                });
    }

    /**
     * Applies for the service named by title. onSubscribe sets loading with setValue on the
     * calling thread, so this must be called on the main thread.
     */
    public final void applyService() {
        ServiceFactory.getInstance().create(ServiceCollectApi2.class)
                .addServiceCollect(ConfigPrefs.Companion.getString("token"), this.title.getValue())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    // Set when a successful apply starts a reload. onComplete then leaves loading
                    // for loadServiceInfo to clear.
                    private boolean reloading;

                    @Override
                    public void onNext(BaseData t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        int code = t.getCode();

                        if (code == 0) {
                            this.reloading = true;
                            // The reload starts from onNext on the main thread. Its onSubscribe
                            // sets loading true again, and its completion or error sets it false.
                            ServiceViewModel.this.loadServiceInfo();
                        } else {
                            ServiceViewModel.this.getErrorMessage().setValue(t.getMessageData());
                        }

                    }

                    @Override
                    public void onComplete() {
                        // Example: with code 0, reloading is true and loading stays true until the
                        // product request finishes. With a non-zero code, reloading stays false
                        // and loading is cleared here.
                        if (!this.reloading) {
                            ServiceViewModel.this.getLoading().setValue(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        ServiceViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        ServiceViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        ServiceViewModel.this.getDisposables().add(d);
                        ServiceViewModel.this.getLoading().setValue(true);
                    }
                });
    }

    public final androidx.lifecycle.MutableLiveData<CheckInfoData> getCheckInfo() {
        return this.checkInfo;
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final androidx.lifecycle.MutableLiveData<String> getTitle() {
        return this.title;
    }

    public final androidx.lifecycle.MutableLiveData<ServiceData> getService() {
        return this.service;
    }

    public final androidx.lifecycle.MutableLiveData<PushPayload> getErrorMessage() {
        return this.errorMessage;
    }

    public final androidx.lifecycle.MutableLiveData<ArrayList<ServePackageData>> getPackages() {
        return this.packages;
    }

    public final androidx.lifecycle.MutableLiveData<BaseData<UserData>> getUserInfo() {
        return this.userInfo;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    /**
     * Fetches the product for the current title into service. It is called directly and also by
     * applyService after a successful apply.
     */
    public final void loadServiceInfo() {
        ServiceFactory.getInstance().create(ServiceProductApi.class)
                .getServiceProduct(ConfigPrefs.Companion.getString("token"), this.title.getValue())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<ServiceData>>() {
                    @Override
                    public void onNext(BaseData<ServiceData> t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        int code = t.getCode();

                        if (code == 0) {
                            ServiceViewModel.this.getService().setValue(t.getData());
                        } else {
                            ServiceViewModel.this.getErrorMessage().setValue(t.getMessageData());
                            // On a server failure, loading is cleared here and set false once more
                            // by onComplete.
                            ServiceViewModel.this.getLoading().setValue(false);
                        }

                    }

                    @Override
                    public void onComplete() {
                        ServiceViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        ServiceViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        ServiceViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        ServiceViewModel.this.getDisposables().add(d);
                        ServiceViewModel.this.getLoading().setValue(true);
                    }
                });
    }

    /**
     * Loads the user profile. Every response, success or not, is passed to userInfo unchanged, so
     * observers must inspect its code themselves.
     */
    public final void loadUserInfo() {
        ServiceFactory.getInstance().create(UserInfoApi.class)
                .getUser(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<UserData>>() {
                    @Override
                    public void onNext(BaseData<UserData> t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        ServiceViewModel.this.getUserInfo().setValue(t);
                    }

                    @Override
                    public void onComplete() {
                        ServiceViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        ServiceViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        ServiceViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        ServiceViewModel.this.getDisposables().add(d);
                        ServiceViewModel.this.getLoading().setValue(true);
                    }
                });
    }

    @Override
    protected void onCleared() {
        // Disposes pending requests, including a reload started by applyService.
        this.disposables.clear();
        super.onCleared();
    }
}
