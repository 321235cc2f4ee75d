/*
 * Drives the check-in screen through four independent network calls. Each call runs on an io
 * thread and delivers on the main thread, where LiveData.setValue may be called. Each call reads
 * the login token from ConfigPrefs and registers its subscription in the shared disposables set.
 * Success goes into one dedicated LiveData, and failures go into message. checkIn and loadHouse
 * need the house id in the token LiveData to be set first. A successful checkIn starts loadHouse
 * from its onComplete, so the house data is refreshed after the collection is added.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.CollectAddApi;
import com.privebex.shisanyi.api.HouseDetailApi;
import com.privebex.shisanyi.api.UserInfoApi;
import com.privebex.shisanyi.api.UserJudgeApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CheckInfoData;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.data.UserData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CheckInViewModel extends ViewModel {
    //房源id
    private MutableLiveData<String> token = new MutableLiveData<>();

    //房源
    private MutableLiveData<HouseData> house = new MutableLiveData<>();

    //消息
    private MutableLiveData<PushPayload> message = new MutableLiveData<>();

    //证件信息
    private MutableLiveData<CheckInfoData> checkInfo = new MutableLiveData<>();

    //等待状态
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

    //用户信息请求结果
    private MutableLiveData<BaseData<UserData>> userResult = new MutableLiveData<>();

    //请求管理的对象
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 获取证件状态
     */
    public void loadCheckInfo() {
        // Only code 0 publishes the certificate data. onSubscribe keeps its own Disposable so that
        // a failure can remove just this request and leave the others running.
        ServiceFactory.getInstance().create(UserJudgeApi.class)
                .judgeUser(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<CheckInfoData>>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData<CheckInfoData> t) {
                        if (t.getCode() == 0) {
                            checkInfo.setValue(t.getData());
                        } else {
                            message.setValue(t.getMessageData());
                            // CompositeDisposable.remove also disposes the removed entry, so this
                            // stream is cancelled and no further callbacks follow.
                            disposables.remove(disposable);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors carry no server message, so a code 500 payload with
                        // fixed network-error text is posted instead.
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 提交房源id, 成功后重新加载房源信息
     */
    public void checkIn() {
        // Without a house id nothing is sent and only message is set; loading is not touched on
        // this path.
        if (token.getValue() != null) {
            ServiceFactory.getInstance().create(CollectAddApi.class)
                    .addCollect(ConfigPrefs.Companion.getString("token"), token.getValue())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseData>() {
                        // Set on code 0 and read in onComplete, so the house reload starts only
                        // after the response stream has finished successfully.
                        private boolean succeeded;

                        @Override
                        public void onSubscribe(Disposable d) {
                            loading.setValue(true);
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(BaseData t) {
                            if (t.getCode() == 0) {
                                succeeded = true;
                            } else {
                                loading.setValue(false);
                                message.setValue(t.getMessageData());
                                // Clearing disposes every tracked request, this one included, so
                                // onComplete never runs and loadHouse is skipped; that is why
                                // loading is reset here rather than left to onComplete.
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
                            // loading drops to false first, and loadHouse raises it again in its
                            // own onSubscribe, so observers see false followed by true.
                            loading.setValue(false);
                            if (succeeded) {
                                loadHouse();
                            }
                        }
                    });
        } else {
            message.setValue(new PushPayload(500, "未获取到房源id"));
        }
    }

    public MutableLiveData<CheckInfoData> getCheckInfo() {
        return checkInfo;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public MutableLiveData<HouseData> getHouse() {
        return house;
    }

    public MutableLiveData<String> getToken() {
        return token;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public MutableLiveData<BaseData<UserData>> getUserResult() {
        return userResult;
    }

    /**
     * 获取房源信息
     */
    public void loadHouse() {
        // Same house-id precondition as checkIn; the value checked here is the one passed to
        // getHouse.
        if (token.getValue() != null) {
            ServiceFactory.getInstance().create(HouseDetailApi.class)
                    .getHouse(ConfigPrefs.Companion.getString("token"),
                            this.token.getValue())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseData<HouseData>>() {
                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            loading.setValue(true);
                            disposable = d;
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(BaseData<HouseData> t) {
                            if (t.getCode() == 0) {
                                house.setValue(t.getData());
                            } else {
                                loading.setValue(false);
                                // Removing disposes only this request, unlike checkIn's clear, so
                                // any other request still in flight keeps running.
                                disposables.remove(disposable);
                                message.setValue(t.getMessageData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading.setValue(false);
                            message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        }

                        @Override
                        public void onComplete() {
                            loading.setValue(false);
                        }
                    });
        } else {
            message.setValue(new PushPayload(500, "未获取到房源id"));
        }
    }

    /**
     * 获取用户数据
     */
    public void loadUser() {
        // Shows loading while the user info request runs; loading is reset in both onError and
        // onComplete.
        ServiceFactory.getInstance().create(UserInfoApi.class)
                .getUser(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<UserData> t) {
                        // The whole BaseData is published regardless of its code, so observers of
                        // userResult must inspect getCode themselves.
                        userResult.setValue(t);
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
