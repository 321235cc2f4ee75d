/*
 * Holds wallet screen state as LiveData: income, a withdrawal amount, a pending count, the result
 * of a cash-out request, the payout account check, user messages and a loading flag. Each request
 * reads the token from ConfigPrefs when it is built, runs on the RxJava io scheduler and delivers
 * its results on the Android main thread. Every subscription goes into one CompositeDisposable,
 * which onCleared clears. loginWithWeChat stores a new token before it calls checkPayAccount, so
 * that check is sent with the new token. checkPayAccount and loadTotalIncome leave loading
 * unchanged; the other requests turn it on and off.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.IncomeApi;
import com.privebex.shisanyi.api.IncomeCashOutApi;
import com.privebex.shisanyi.api.OwnerJudgeApi;
import com.privebex.shisanyi.api.WxLoginApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CheckPayAccountData;
import com.privebex.shisanyi.data.TotalIncomData;
import com.privebex.shisanyi.data.WXLoginData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class WalletViewModel extends ViewModel {

    private MutableLiveData<Integer> income = new MutableLiveData<>();

    /**
     * Read as the amount for both cash-out requests but never written in this class; callers set
     * it through getWithdrawCount.
     */
    private MutableLiveData<Integer> withdrawCount = new MutableLiveData<>();

    /**
     * Only exposed through its getter; nothing in this class reads or writes it.
     */
    private MutableLiveData<Integer> pendingCount = new MutableLiveData<>();

    /**
     * Set only when a cash-out response has code 0, so observers see successes only; failures
     * arrive through messageData.
     */
    private MutableLiveData<BaseData<Object>> statusResult = new MutableLiveData<>();

    private MutableLiveData<CheckPayAccountData> payAccount = new MutableLiveData<>();

    private MutableLiveData<PushPayload> messageData = new MutableLiveData<>();

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /**
     * Sends a cash-out request with the current withdrawal amount and the given status. A null
     * amount is sent as 0, so if getWithdrawCount was never set the request carries cash 0 and the
     * given status.
     */
    public void updateStatus(int status) {
        IncomeCashOutApi cashOut = ServiceFactory.getInstance().create(IncomeCashOutApi.class);
        String token = ConfigPrefs.Companion.getString("token");
        Integer cash = withdrawCount.getValue();
        if (cash == null) cash = 0;
        cashOut.applyCashOut(
                token,
                cash,
                status
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData t) {
                        if (t.getCode() == 0) {
                            statusResult.setValue(t);
                        }
                        // Runs for both outcomes, so the server's message is shown on success as
                        // well as on failure.
                        messageData.setValue(t.getMessageData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }

    /**
     * Sends a cash-out request to the given payout account, with the withdrawal amount (null sent
     * as 0) and totalIncome. It handles the response the same way updateStatus does.
     */
    public void bindAccount(int totalIncome, String alipayAccount, String alipayUserName) {
        IncomeCashOutApi apply = ServiceFactory.getInstance().create(IncomeCashOutApi.class);
        String token = ConfigPrefs.Companion.getString("token");
        Integer cash = withdrawCount.getValue();
        if (cash == null) cash = 0;
        apply.applyCashOutToAccount(
                token,
                cash,
                totalIncome,
                alipayAccount,
                alipayUserName
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData t) {
                        if (t.getCode() == 0) {
                            statusResult.setValue(t);
                        }
                        messageData.setValue(t.getMessageData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }

    /**
     * Exchanges the given login code for a session token. On code 0 it stores the token and checks
     * the payout account; otherwise it posts the server's message.
     */
    public void loginWithWeChat(String code) {
        WxLoginApi loginApi = ServiceFactory.getInstance().create(WxLoginApi.class);
        loginApi.loginWeixinWithCookie(ConfigPrefs.Companion.getString("token"), code)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<WXLoginData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<WXLoginData> t) {
                        if (t.getCode() == 0) {
                            // Stored with a prefix before checkPayAccount runs, because that call
                            // reads the token back from ConfigPrefs. For example, a returned token
                            // abc is saved as APP_TOKEN=abc.
                            ConfigPrefs.Companion.putString("token", "APP_TOKEN=" + t.getData().getToken());
                            // checkPayAccount does not touch loading, so this login's own
                            // onComplete is what turns loading off.
                            checkPayAccount();
                        } else {
                            messageData.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }

    /**
     * Asks whether the current token's user has a payout account and publishes the result to
     * payAccount on code 0. Errors and other codes only post a message.
     */
    public void checkPayAccount() {
        OwnerJudgeApi judgeApi = ServiceFactory.getInstance().create(OwnerJudgeApi.class);
        judgeApi.judgeOwner(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<CheckPayAccountData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData<CheckPayAccountData> t) {
                        if (t.getCode() == 0) {
                            payAccount.setValue(t.getData());
                        } else {
                            messageData.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public MutableLiveData<BaseData<Object>> getStatusResult() {
        return statusResult;
    }

    public MutableLiveData<CheckPayAccountData> getPayAccount() {
        return payAccount;
    }

    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return disposables;
    }

    public MutableLiveData<Integer> getPendingCount() {
        return pendingCount;
    }

    public MutableLiveData<PushPayload> getMessageData() {
        return messageData;
    }

    public MutableLiveData<Integer> getWithdrawCount() {
        return withdrawCount;
    }

    public MutableLiveData<Integer> getIncome() {
        return income;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Fetches the total income into the value returned by getIncome. Like checkPayAccount, it
     * leaves loading alone.
     */
    public void loadTotalIncome() {
        IncomeApi api = ServiceFactory.getInstance().create(IncomeApi.class);
        api.getTotalIncome(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<TotalIncomData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData<TotalIncomData> t) {
                        if (t.getCode() == 0) {
                            // Publishes only the income field of the response data. On a non-zero
                            // code income keeps its previous value.
                            income.setValue(t.getData().getIncome());
                        } else {
                            messageData.setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onCleared() {
        // Disposes every request still in flight, so no callback sets LiveData after the ViewModel
        // is cleared.
        disposables.clear();
        super.onCleared();
    }
}
