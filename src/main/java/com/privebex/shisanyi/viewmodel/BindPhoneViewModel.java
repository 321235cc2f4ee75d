package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.RegisterApi;
import com.privebex.shisanyi.api.SmsSendApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.LoginData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Binds a phone to the WeChat account whose token LoginActivity stored: the SMS code, then the
 * register call sent with that token as cookie. Same flow as LoginViewModel2.
 */
public class BindPhoneViewModel extends ViewModel {
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private MutableLiveData<String> token2 = new MutableLiveData<>();
    private MutableLiveData<Integer> countTime = new MutableLiveData<>();
    private MutableLiveData<PushPayload> messages = new MutableLiveData<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    public void sendSmsCode(String phone) {
        if (loading.getValue() == null || !loading.getValue()) {
            loading.setValue(true);
            ServiceFactory.getInstance().create(SmsSendApi.class)
                    .sendSms(phone, 3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(BaseData data) {
                            if (data.getCode() == 0) {
                                messages.setValue(new PushPayload(data.getCode(), "发送成功，请查收"));
                                countTime.setValue(60);
                            } else {
                                loading.setValue(false);
                                messages.setValue(data.getMessageData());
                                disposables.clear();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading.setValue(false);
                            messages.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        }

                        @Override
                        public void onComplete() {
                            loading.setValue(false);
                        }
                    });
        }
    }

    public void login(String phone, String code) {
        if (loading.getValue() == null || !loading.getValue()) {
            loading.setValue(true);
            ServiceFactory.getInstance().create(RegisterApi.class)
                    .registerByPhoneWithCookie(ConfigPrefs.Companion.getString("token"), phone, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseData<LoginData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(BaseData<LoginData> data) {
                            if (data.getCode() == 0) {
                                token2.setValue(data.getData().getToken());
                            } else {
                                loading.setValue(false);
                                disposables.clear();
                                messages.setValue(data.getMessageData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading.setValue(false);
                            messages.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        }

                        @Override
                        public void onComplete() {
                            loading.setValue(false);
                        }
                    });
        }
    }

    public MutableLiveData<Integer> getCountTime() {
        return countTime;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<String> getToken2() {
        return token2;
    }

    public MutableLiveData<PushPayload> getMessages() {
        return messages;
    }
}
