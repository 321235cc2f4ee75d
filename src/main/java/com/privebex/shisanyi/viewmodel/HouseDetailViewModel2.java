/*
 * Backs a house detail screen: each load or action method sends one request, authenticated with
 * the stored token, through ServiceFactory on the IO scheduler, and delivers the result on the
 * main thread into LiveData fields that the UI observes. All requests share one loading flag and
 * one message channel, and each registers its subscription in one CompositeDisposable that the
 * owner can reach through getDisposables. A response code of 0 is treated as success; any other
 * code publishes the server's message, and transport failures publish a PushPayload with code 500.
 * houseId must be set before loadHouseDetail or collectHouse is called; otherwise they only post
 * an error message.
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

public class HouseDetailViewModel2 extends ViewModel {

    //房屋id
    private MutableLiveData<String> houseId;
    //房屋数据
    private MutableLiveData<HouseData> house;
    //网络消息
    private MutableLiveData<PushPayload> message;
    //是否正在请求
    private MutableLiveData<Boolean> loading;
    //审核信息
    private MutableLiveData<CheckInfoData> checkInfo;
    //用户信息
    private MutableLiveData<BaseData<UserData>> userInfo;
    //订阅请求
    private CompositeDisposable disposables;

    public HouseDetailViewModel2(){
        houseId = new MutableLiveData<>();
        house = new MutableLiveData<>();
        message = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        checkInfo = new MutableLiveData<>();
        userInfo = new MutableLiveData<>();
        disposables = new CompositeDisposable();
    }

    /**
     * Asks the server for the current user's review status; on code 0 the data goes to checkInfo,
     * and onComplete turns loading off afterwards.
     */
    public void loadCheckInfo(){
        ServiceFactory.getInstance()
                .create(UserJudgeApi.class)
                .judgeUser(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<CheckInfoData>>() {
                    // Kept so that a failing response can drop exactly this request from the
                    // shared CompositeDisposable.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        disposables.add(d);
                        // Set on subscribe, before any response arrives, so the UI shows progress
                        // for the whole request.
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<CheckInfoData> checkInfoDataBaseData) {
                        if (checkInfoDataBaseData.getCode() == 0){
                            checkInfo.setValue(checkInfoDataBaseData.getData());
                        }
                        else{
                            // Cleared here because removing the subscription from the
                            // CompositeDisposable also disposes it, so onComplete is not delivered
                            // afterwards.
                            loading.setValue(false);
                            message.setValue(checkInfoDataBaseData.getMessageData());
                            disposables.remove(disposable);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500,e.toString()));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);

                    }
                });
    }

    /**
     * Adds the current house to the user's collection, then refreshes the detail so that house
     * reflects the new collected state.
     */
    public void collectHouse(){

        //收藏房源
        if (houseId.getValue() != null){
            ServiceFactory.getInstance()
                    .create(CollectAddApi.class)
                    .addCollect(ConfigPrefs.Companion.getString("token"),houseId.getValue())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseData>() {
                        // Set when a successful response starts loadHouseDetail, so onComplete
                        // leaves loading on while that follow-up request runs; loadHouseDetail
                        // then turns it off itself.
                        private boolean reloading;

                        @Override
                        public void onSubscribe(Disposable d) {
                            loading.setValue(true);
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(BaseData baseData) {
                            if (baseData.getCode() == 0){
                                reloading = true;
                                loadHouseDetail();
                            }
                            else{
                                loading.setValue(false);
                                message.setValue(baseData.getMessageData());
                                // clear disposes every subscription in the shared container, not
                                // only this one, which also stops onComplete for this request;
                                // loading is therefore reset just above.
                                disposables.clear();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading.setValue(false);
                            message.setValue(new PushPayload(500,e.toString()));
                        }

                        @Override
                        public void onComplete() {
                            if (!reloading) {
                                loading.setValue(false);
                            }

                        }
                    });
        }
        else{
            // No request is sent without an id; the UI is told through the message channel
            // instead.
            message.setValue(new PushPayload(500,"未获取到房源id"));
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

    /**
     * The MutableLiveData itself is returned, so callers can write it; setting houseId through
     * this getter is how the target house is chosen before loading or collecting.
     */
    public MutableLiveData<String> getHouseId() {
        return houseId;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public MutableLiveData<BaseData<UserData>> getUserInfo() {
        return userInfo;
    }

    /**
     * Fetches the house for houseId; on success house is updated and onComplete turns loading off.
     * collectHouse also calls it after a successful collect.
     */
    public void loadHouseDetail(){
        if (houseId.getValue() != null){
            ServiceFactory.getInstance()
                    .create(HouseDetailApi.class)
                    .getHouse(
                            ConfigPrefs.Companion.getString("token"),
                            houseId.getValue()
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseData<HouseData>>() {
                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                            disposables.add(d);
                            loading.setValue(true);
                        }

                        @Override
                        public void onNext(BaseData<HouseData> houseDataBaseData) {
                            if (houseDataBaseData.getCode() == 0){
                                house.setValue(houseDataBaseData.getData());
                            }
                            else{
                                loading.setValue(false);
                                // Removal disposes the subscription and stops further callbacks,
                                // so loading has to be reset before it.
                                disposables.remove(disposable);
                                message.setValue(houseDataBaseData.getMessageData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading.setValue(false);
                            // Unlike the other loaders in this class, this one shows a fixed retry
                            // message instead of the exception text.
                            message.setValue(new PushPayload(500,"网络请求出错,请重试"));
                        }

                        @Override
                        public void onComplete() {
                            loading.setValue(false);

                        }
                    });
        }
        else{
            message.setValue(new PushPayload(500,"未获取到房源id"));
        }
    }

    /**
     * Loads the current user's profile; the whole BaseData wrapper is published to userInfo,
     * including a non-zero code, so observers must check the code themselves.
     */
    public void loadUserInfo(){
        ServiceFactory.getInstance()
                .create(UserInfoApi.class)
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
                    public void onNext(BaseData<UserData> userDataBaseData) {
                        userInfo.setValue(userDataBaseData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500,e.toString()));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);

                    }
                });
    }

}
