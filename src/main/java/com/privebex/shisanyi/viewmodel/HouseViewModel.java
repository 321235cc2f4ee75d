/*
 * Holds the state of one listing screen as LiveData: the listing id, the fetched listing, a
 * loading flag, messages for the user and the current user's info. Each request reads the token
 * from ConfigPrefs, runs on the RxJava io scheduler and delivers its results on the Android main
 * thread, so every setValue call runs on the main thread. All subscriptions go into one shared
 * CompositeDisposable. saveHouseId and loadHouse only send a request once houseId holds a value,
 * and a successful save calls loadHouse so the listing is refreshed.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.CollectAddApi;
import com.privebex.shisanyi.api.HouseDetailApi;
import com.privebex.shisanyi.api.UserInfoApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.data.UserData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class HouseViewModel extends ViewModel {

    /**
     * Only read in this class; callers set it through getHouseId before calling saveHouseId or
     * loadHouse, and a null value turns either call into an error message.
     */
    private MutableLiveData<String> houseId;
    /**
     * Every subscription started here is added to this container, which getDisposables hands out.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private MutableLiveData<HouseData> house;
    /**
     * Set true in each onSubscribe and back to false on a failed code, on error or on completion.
     */
    private MutableLiveData<Boolean> loading;
    /**
     * Carries a code and text; network failures post code 500 with a fixed text, and server
     * failures pass on the server's own message data.
     */
    private MutableLiveData<PushPayload> message;
    private MutableLiveData<BaseData<UserData>> user;

    public HouseViewModel() {
        this.houseId = new MutableLiveData<>();
        this.house = new MutableLiveData<>();
        this.message = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.user = new MutableLiveData<>();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Sends a collect request for the current houseId. A code of 0 chains into loadHouse, any
     * other code ends loading and posts the server's message.
     */
    public void saveHouseId() {
        if (houseId.getValue() != null) {
            ServiceFactory.getInstance().create(CollectAddApi.class)
                    .addCollect(
                            ConfigPrefs.Companion.getString("token"),
                            houseId.getValue()
                    ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseData>() {
                        // Set when a success hands off to loadHouse, so that onComplete leaves
                        // loading true; the loadHouse callbacks then turn it off. This relies on
                        // onNext running before onComplete for the single response.
                        private boolean reloading;

                        @Override
                        public void onSubscribe(Disposable d) {
                            loading.setValue(true);
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(BaseData data) {
                            if (data.getCode() == 0) {
                                reloading = true;
                                loadHouse();
                            } else {
                                loading.setValue(false);
                                message.setValue(data.getMessageData());
                                // clear disposes every subscription in the shared container, not
                                // only this one, and the container stays usable for later adds.
                                disposables.clear();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading.setValue(false);
                            message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        }

                        @Override
                        public void onComplete() {
                            if (!reloading) {
                                loading.setValue(false);
                            }
                        }
                    });
        } else {
            // No request is made and loading is not touched.
            message.setValue(new PushPayload(500, "未获取到房源id"));
        }
    }

    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return disposables;
    }

    public MutableLiveData<HouseData> getHouse() {
        return house;
    }

    public MutableLiveData<String> getHouseId() {
        return houseId;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public MutableLiveData<BaseData<UserData>> getUser() {
        return user;
    }

    /**
     * Fetches the listing for houseId and publishes it to house on code 0; on any other code house
     * keeps its old value.
     */
    public void loadHouse() {
        if (houseId.getValue() != null) {
            ServiceFactory.getInstance().create(HouseDetailApi.class)
                    .getHouse(
                            ConfigPrefs.Companion.getString("token"),
                            houseId.getValue()
                    ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseData<HouseData>>() {
                        // Kept so the failure path can remove and dispose just this subscription
                        // and leave the others in the shared container running.
                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            loading.setValue(true);
                            disposable = d;
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(BaseData<HouseData> data) {
                            if (data.getCode() == 0) {
                                house.setValue(data.getData());
                            } else {
                                loading.setValue(false);
                                disposables.remove(disposable);
                                message.setValue(data.getMessageData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading.setValue(false);
                            message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        }

                        @Override
                        public void onComplete() {
                            // Also ends the loading state that a successful saveHouseId left on.
                            loading.setValue(false);
                        }
                    });
        } else {
            message.setValue(new PushPayload(500, "未获取到房源id"));
        }
    }

    /**
     * Has no guard and no code check: onNext publishes the whole BaseData whatever its code, so
     * observers of getUser must read the code themselves.
     */
    public void loadUser() {
        ServiceFactory.getInstance().create(UserInfoApi.class)
                .getUser(
                        ConfigPrefs.Companion.getString("token")
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<UserData> data) {
                        user.setValue(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }
}
