/*
 * Drives the phone login screens. sendCode asks the server for an SMS code, login exchanges phone
 * and code for a token, and wxLogin exchanges an authorization code for login data. All three
 * share one loading flag that acts as a guard, so only one of these requests runs at a time. Each
 * call does its network work on the io scheduler and delivers results on the main thread, where
 * LiveData.setValue is allowed. Results and errors reach the UI through LiveData fields, and every
 * subscription goes into one CompositeDisposable that is cleared with the ViewModel.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.RegisterApi;
import com.privebex.shisanyi.api.SmsSendApi;
import com.privebex.shisanyi.api.WxLoginApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.LoginData;
import com.privebex.shisanyi.data.WXLoginData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginViewModel2  extends ViewModel {
    /**
     * Busy flag shared by sendCode, login and wxLogin. Null means no request has run yet and is
     * treated like false.
     */
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private MutableLiveData<String> token = new MutableLiveData<>();
    /**
     * Set to 60 once a code has been sent. This class never decrements it.
     */
    private MutableLiveData<Integer> countdown = new MutableLiveData<>();

    /**
     * User-facing message with a code, used both for server refusals and for network failures
     * (code 500).
     */
    private MutableLiveData<PushPayload> message = new MutableLiveData<>();

    private MutableLiveData<WXLoginData> wxLoginData = new MutableLiveData<>();

    /**
     * Holds every request subscription. Clearing it disposes them, which stops their pending
     * callbacks from firing.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public void sendCode(String phone) {

        // Guards against double taps: a call made while loading is true does nothing, and the flag
        // stays true until the request completes or fails.
        if(loading.getValue() == null || !loading.getValue()) {
            loading.setValue(true);

            // The request runs on the io scheduler, and callbacks are observed on the main thread
            // because setValue must be called there.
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
                                  // Code 0 means the code was sent, so a success text is shown and
                                  // the 60-second countdown value is published. On this path
                                  // loading is reset later, in onComplete.
                                  if (data.getCode() == 0) {
                                      message.setValue(new PushPayload(data.getCode(), "发送成功，请查收"));
                                      countdown.setValue(60);
                                  } else {
                                      loading.setValue(false);
                                      message.setValue(data.getMessageData());

                                      // Disposing the subscriptions ends this request. Loading was
                                      // already reset just above, so the UI is not left busy.
                                      disposables.clear();
                                  }

                              }

                              @Override
                              public void onError(Throwable e) {
                                  // A transport or parsing failure ends the stream with onError
                                  // instead of onComplete. Loading must be reset here too, or the
                                  // guard would block every later call.
                                  loading.setValue(false);
                                  message.setValue(new PushPayload(500, "网络请求出错,请重试"));

                              }

                              @Override
                              public void onComplete() {
                                  // This is where loading returns to false on the success path.
                                  loading.setValue(false);


                              }
                          }
                    );
        }
    }

    /**
     * Registers or logs in with phone and code. On success only the token is published, and
     * loading is reset in onComplete. The stored session goes along, so that a WeChat login without
     * a phone (BindPhoneActivity) gets this phone bound.
     */
    public void login(String phone, String code) {

        if(loading.getValue() == null || !loading.getValue()) {
            loading.setValue(true);

            // The saved token is read each time login is called, not cached in the ViewModel.
            ServiceFactory.getInstance().create(RegisterApi.class).registerByPhoneWithCookie(ConfigPrefs.getString("token"), phone, code)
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
                                      // Only the token is published here. Storing it is left to
                                      // whoever observes getToken.
                                      token.setValue(data.getData().getToken());
                                  } else {
                                      loading.setValue(false);

                                      disposables.clear();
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
                                  loading.setValue(false);

                              }
                          }
                    );
        }
    }

    public void wxLogin(String code) {
        // Same single-request guard as sendCode and login, so wxLogin is ignored while either of
        // them is loading.
        if(loading.getValue() == null || !loading.getValue()) {
            loading.setValue(true);

            ServiceFactory.getInstance().create(WxLoginApi.class)
                    .loginWeixin(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseData<WXLoginData>>() {
                              @Override
                              public void onSubscribe(Disposable d) {
                                  disposables.add(d);
                              }

                              @Override
                              public void onNext(BaseData<WXLoginData> data) {
                                  if (data.getCode() == 0) {
                                      // Publishes the whole login payload rather than only a
                                      // token.
                                      wxLoginData.setValue(data.getData());
                                  } else {
                                      loading.setValue(false);

                                      message.setValue(data.getMessageData());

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
                                  loading.setValue(false);

                              }
                          }
                    );
        }
    }

    /**
     * 倒计时数据观察
     */
    public MutableLiveData<Integer> getCountdown() {
        return countdown;
    }

    /**
     * Exposed so a screen can dispose requests early. A request disposed mid-flight gets no
     * further callbacks, so loading stays true until something else resets it.
     */
    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<String> getToken() {
        return token;
    }

    public MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public MutableLiveData<WXLoginData> getWxLoginData() {
        return wxLoginData;
    }

    @Override
    protected void onCleared() {
        // Disposes pending requests so their callbacks cannot write to LiveData after the
        // ViewModel is gone.
        disposables.clear();
        super.onCleared();
    }
}
