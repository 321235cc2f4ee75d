/*
 * Loads one house's details and the current user's profile through service interfaces, and
 * publishes results, errors and a busy flag as LiveData for a screen to observe. Each request runs
 * on the io scheduler, delivers on the main thread, and registers its subscription in one shared
 * CompositeDisposable that onCleared empties. verifyHouse and loadHouseDetail both read the house
 * id from houseId, so it has to be set first. When verifyHouse succeeds it chains into
 * loadHouseDetail, which refreshes houseData.
 */
package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.api.CollectAddApi;
import com.privebex.shisanyi.api.HouseDetailApi;
import com.privebex.shisanyi.api.UserInfoApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.data.UserData;
import com.privebex.shisanyi.message.PushPayload;

import java.net.HttpURLConnection;

public class HouseDetailViewModel extends androidx.lifecycle.ViewModel {
    /**
     * Input for verifyHouse and loadHouseDetail; while it holds null, both methods post a "house
     * id not obtained" message and send no request.
     */
    private androidx.lifecycle.MutableLiveData<String> houseId = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<HouseData> houseData = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Carries errors to show: the server's own message data when a reply code is non-zero, or a
     * locally built payload with code 500 on network failure or a missing id.
     */
    private androidx.lifecycle.MutableLiveData<PushPayload> message = new androidx.lifecycle.MutableLiveData<>();
    /**
     * One busy flag shared by every request here, so the latest setValue call wins when requests
     * overlap.
     */
    private androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<BaseData<UserData>> userData = new androidx.lifecycle.MutableLiveData<>();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public void verifyHouse() {
        if (this.houseId.getValue() != null) {
            // The token from ConfigPrefs and the house id go to addCollect, and a code of 0 in the
            // reply counts as success.
            com.privebex.shisanyi.util.ServiceFactory.getInstance().create(CollectAddApi.class).addCollect(com.privebex.shisanyi.util.ConfigPrefs.companion.getString("token"), this.houseId.getValue())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData>() {
                // Set before loadHouseDetail starts so that onComplete below leaves loading
                // raised; the chained request's own onSubscribe has already raised it, and its
                // onComplete or error handler lowers it.
                private boolean reloading;

                @Override
                public void onNext(BaseData data) {
                    if (data.getCode() == 0) {
                        reloading = true;
                        HouseDetailViewModel.this.loadHouseDetail();
                    } else {
                        HouseDetailViewModel.this.loading.setValue(false);
                        HouseDetailViewModel.this.message.setValue(data.getMessageData());
                        // Clears every subscription in the shared container, not only this one, so
                        // any request still in flight from this view model is cancelled too.
                        HouseDetailViewModel.this.disposables.clear();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    HouseDetailViewModel.this.loading.setValue(false);
                    HouseDetailViewModel.this.message.setValue(new PushPayload(HttpURLConnection.HTTP_INTERNAL_ERROR, "网络请求出错,请重试"));
                }

                @Override
                public void onComplete() {
                    // Example: reply code 0 makes reloading true, so loading stays true here until
                    // loadHouseDetail finishes; any other code has already lowered it in onNext.
                    if (!reloading) {
                        HouseDetailViewModel.this.loading.setValue(false);
                    }
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    HouseDetailViewModel.this.loading.setValue(true);
                    HouseDetailViewModel.this.disposables.add(disposable);
                }
            });
        } else {
            this.message.setValue(new PushPayload(HttpURLConnection.HTTP_INTERNAL_ERROR, "未获取到房源id"));
        }
    }

    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public androidx.lifecycle.MutableLiveData<HouseData> getHouseData() {
        return this.houseData;
    }

    public androidx.lifecycle.MutableLiveData<String> getHouseId() {
        return this.houseId;
    }

    public androidx.lifecycle.MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public androidx.lifecycle.MutableLiveData<PushPayload> getMessage() {
        return this.message;
    }

    public androidx.lifecycle.MutableLiveData<BaseData<UserData>> getUserData() {
        return this.userData;
    }

    public void loadHouseDetail() {
        if (this.houseId.getValue() != null) {
            com.privebex.shisanyi.util.ServiceFactory.getInstance().create(HouseDetailApi.class).getHouse(com.privebex.shisanyi.util.ConfigPrefs.companion.getString("token"), this.houseId.getValue())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData<HouseData>>() {
                // Kept so that a failed reply can take just this request out of the shared
                // container.
                private io.reactivex.disposables.Disposable disposable;

                @Override
                public void onNext(BaseData<HouseData> baseData) {
                    if (baseData.getCode() == 0) {
                        HouseDetailViewModel.this.houseData.setValue(baseData.getData());
                    } else {
                        HouseDetailViewModel.this.loading.setValue(false);
                        // remove also disposes this subscription, so its later callbacks may not
                        // arrive; loading is lowered just above rather than left to onComplete.
                        HouseDetailViewModel.this.disposables.remove(disposable);
                        HouseDetailViewModel.this.message.setValue(baseData.getMessageData());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    HouseDetailViewModel.this.loading.setValue(false);
                    HouseDetailViewModel.this.message.setValue(new PushPayload(HttpURLConnection.HTTP_INTERNAL_ERROR, "网络请求出错,请重试"));
                }

                @Override
                public void onComplete() {
                    // Loading is lowered on completion only, so a code 0 reply in onNext leaves it
                    // raised until this point.
                    HouseDetailViewModel.this.loading.setValue(false);
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    HouseDetailViewModel.this.loading.setValue(true);
                    disposable = d;
                    HouseDetailViewModel.this.disposables.add(d);
                }
            });
        } else {
            this.message.setValue(new PushPayload(HttpURLConnection.HTTP_INTERNAL_ERROR, "未获取到房源id"));
        }
    }

    /**
     * Fetches the profile for the stored token and needs no house id. It does not check the reply
     * code, so observers of userData get the whole BaseData, failures included, and must read its
     * code themselves.
     */
    public void loadUserInfo() {
        com.privebex.shisanyi.util.ServiceFactory.getInstance().create(UserInfoApi.class).getUser(com.privebex.shisanyi.util.ConfigPrefs.companion.getString("token"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData<UserData>>() {
            @Override
            public void onNext(BaseData<UserData> baseData) {
                HouseDetailViewModel.this.userData.setValue(baseData);
            }

            @Override
            public void onComplete() {
                HouseDetailViewModel.this.loading.setValue(false);
            }

            @Override
            public void onError(Throwable throwable) {
                HouseDetailViewModel.this.message.setValue(new PushPayload(HttpURLConnection.HTTP_INTERNAL_ERROR, "网络请求出错,请重试"));
                HouseDetailViewModel.this.loading.setValue(false);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                HouseDetailViewModel.this.disposables.add(disposable);
                HouseDetailViewModel.this.loading.setValue(true);
            }
        });
    }

    @Override
    protected void onCleared() {
        // clear disposes all tracked subscriptions so no callback touches LiveData after the view
        // model is gone; the container itself stays usable.
        this.disposables.clear();
        super.onCleared();
    }
}
