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

/**
 * State for a single house screen. houseId must be set before saveHouseId or loadHouse; both read
 * it, with the stored token, at call time.
 */
public class HouseViewModel extends ViewModel {

    private MutableLiveData<String> houseId;
    private i.a.p.a disposables;
    private MutableLiveData<HouseData> house;
    private MutableLiveData<Boolean> loading;
    private MutableLiveData<PushPayload> message;
    private MutableLiveData<BaseData<UserData>> user;

    public HouseViewModel() {
        this.houseId = new MutableLiveData<>();
        this.house = new MutableLiveData<>();
        this.message = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.user = new MutableLiveData<>();
        this.disposables = new i.a.p.a();
    }

    /**
     * Adds the current house to the collection, then reloads the house on success. Without a house
     * id no request is made and a local code-500 message is reported instead.
     */
    public void saveHouseId() {
        if (houseId.getValue() != null) {
            ServiceFactory.getInstance().create(CollectAddApi.class)
                    .addCollect(
                            ConfigPrefs.Companion.getString3("token"),
                            houseId.getValue()
                    ).b(i.a.v.a.b())
                    .a(i.a.o.c.a.a())
                    .a(new Observer<BaseData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            loading.a(true);
                            disposables.b(d);
                        }

                        @Override
                        public void onNext(BaseData data) {
                            // Only a code of 0 chains into loadHouse; any other code turns loading
                            // off and reports the server's message.
                            if (data.getCode() == 0) {
                                loadHouse();
                            } else {
                                loading.a(false);
                                message.a(data.getMessageData());
                                disposables.a();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // loading is reset here as well as in onComplete, since a stream ends
                            // with an error or with completion, not both.
                            loading.a(false);
                            message.a(new PushPayload(500, "网络请求出错,请重试"));
                        }

                        @Override
                        public void onComplete() {
                            loading.a(false);
                        }
                    });
        } else {
            message.a(new PushPayload(500, "未获取到房源id"));
        }
    }

    public i.a.p.a getDisposables() {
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
     * Fetches details for the current house id. house is updated only on code 0; otherwise the
     * server's message goes to message and loading is turned off.
     */
    public void loadHouse() {
        if (houseId.getValue() != null) {
            ServiceFactory.getInstance().create(HouseDetailApi.class)
                    .getHouse(
                            ConfigPrefs.Companion.getString3("token"),
                            houseId.getValue()
                    ).b(i.a.v.a.b())
                    .a(i.a.o.c.a.a())
                    .a(new Observer<BaseData<HouseData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            loading.a(true);
                            disposables.b(d);
                        }

                        @Override
                        public void onNext(BaseData<HouseData> data) {
                            if (data.getCode() == 0) {
                                house.a(data.getData());
                            } else {
                                loading.a(false);
                                disposables.a();
                                message.a(data.getMessageData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading.a(false);
                            message.a(new PushPayload(500, "网络请求出错,请重试"));
                        }

                        @Override
                        public void onComplete() {
                            loading.a(false);
                        }
                    });
        } else {
            message.a(new PushPayload(500, "未获取到房源id"));
        }
    }

    /**
     * Unlike the house calls, user receives every response whatever its code, so observers must
     * check getCode() themselves.
     */
    public void loadUser() {
        ServiceFactory.getInstance().create(UserInfoApi.class)
                .getUser(
                        ConfigPrefs.Companion.getString3("token")
                ).b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new Observer<BaseData<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.b(d);
                        loading.a(true);
                    }

                    @Override
                    public void onNext(BaseData<UserData> data) {
                        user.a(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves user unchanged and reports a generic code-500
                        // message.
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.a(false);
                    }
                });
    }
}
