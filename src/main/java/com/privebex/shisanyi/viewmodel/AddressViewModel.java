/*
 * Holds the state of an address-book flow in LiveData and fills it from network calls: a paged
 * address list, create, update and delete requests, and a district list. Every request reads the
 * saved "token" preference (except the district call), runs on the RxJava io scheduler, and
 * delivers its result on the Android main thread. Each request adds its Disposable to one shared
 * CompositeDisposable, and each reports a non-zero server code or a transport error through
 * errorMessage. addAddress and updateAddress read location, and updateAddress also reads
 * addressInfo, so callers must fill those through their getters first. onCleared disposes whatever
 * is still in flight.
 */
package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.api.AddressCreateApi;
import com.privebex.shisanyi.api.AddressDeleteApi;
import com.privebex.shisanyi.api.AddressPageApi;
import com.privebex.shisanyi.api.AddressUpdateApi;
import com.privebex.shisanyi.api.DistrictApi;
import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.DeleteAddressData;
import com.privebex.shisanyi.data.QueryData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

@kotlin.Metadata
public final class AddressViewModel extends androidx.lifecycle.ViewModel {

    /**
     * The accumulated address list. Page 1 replaces it, and later pages are appended to the same
     * list instance.
     */
    private androidx.lifecycle.MutableLiveData<ArrayList<AddressData>> addressList = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Set to 0 after a successful create, update or delete. It carries no other value in this
     * class, so observers learn only of success through it.
     */
    private androidx.lifecycle.MutableLiveData<Integer> resultCode = new androidx.lifecycle.MutableLiveData<>();

    /**
     * District options, filled by loadLocations.
     */
    private androidx.lifecycle.MutableLiveData<ArrayList<QueryData>> queryList = new androidx.lifecycle.MutableLiveData<>();

    /**
     * The selected district. Nothing in this class writes it, yet addAddress and updateAddress
     * read its value, so it must be set through getLocation() before either call.
     */
    private androidx.lifecycle.MutableLiveData<QueryData> location = new androidx.lifecycle.MutableLiveData<>();

    /**
     * The address being edited. updateAddress sends its id, so it must hold a value before that
     * call.
     */
    private androidx.lifecycle.MutableLiveData<AddressData> addressInfo = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Receives the server's copy of a newly created address from addAddress.
     */
    private androidx.lifecycle.MutableLiveData<AddressData> addressDetail = new androidx.lifecycle.MutableLiveData<>();

    /**
     * One sink for two kinds of failure: the payload the server sends with a non-zero code, and a
     * code-500 payload with a fixed retry message on transport errors.
     */
    private androidx.lifecycle.MutableLiveData<PushPayload> errorMessage = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Each subscription adds itself here in onSubscribe, so onCleared can cancel requests still
     * running when the ViewModel is destroyed.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * True from subscription until completion or error for list, create, update and delete
     * requests. loadLocations leaves it alone.
     */
    private androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Starts at 1. After each successful list load it holds the total page count reported by the
     * server, not the page just fetched.
     */
    private int page = 1;

    /**
     * Fetches one page of addresses, and page 1 resets the list. subscribeOn calls onSubscribe on
     * the calling thread, and onSubscribe uses setValue, so this must be called on the main
     * thread.
     */
    public final void loadAddressList(final int page) {
        ServiceFactory.getInstance().create(AddressPageApi.class)
                .pageAddresses(ConfigPrefs.Companion.getString("token"), page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<BaseListData<AddressData>>>() {
                    @Override
                    public void onNext(BaseData<BaseListData<AddressData>> t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        // Code 0 means success. Any other code sends the server's message payload
                        // to errorMessage and leaves the list and page unchanged.
                        int code = t.getCode();

                        if (code == 0) {
                            ArrayList list;
                            // the first page replaces the list, later pages are appended
                            if (page == 1) {
                                androidx.lifecycle.MutableLiveData listData = AddressViewModel.this.getAddressList();
                                BaseListData baseListData = t.getData();
                                Intrinsics.checkExpressionValueIsNotNull(baseListData, "t.data");
                                listData.setValue(baseListData.getList());
                            } else {
                                // Example: the list holds 10 items from page 1 and page 2 returns
                                // 10 more, so the same instance grows to 20 and is set again.
                                // Calling setValue is what notifies observers, because adding in
                                // place does not. An unset value falls back to an empty list.
                                list = (ArrayList)AddressViewModel.this.getAddressList().getValue();
                                ArrayList listData3 = list != null ? list : new ArrayList();
                                Intrinsics.checkExpressionValueIsNotNull(listData3, "listData.value ?: ArrayList()");
                                BaseListData baseListData = t.getData();
                                Intrinsics.checkExpressionValueIsNotNull(baseListData, "t.data");
                                listData3.addAll(baseListData.getList());
                                AddressViewModel.this.getAddressList().setValue(listData3);
                            }

                            AddressViewModel viewModel = AddressViewModel.this;
                            BaseListData baseListData = t.getData();
                            Intrinsics.checkExpressionValueIsNotNull(baseListData, "t.data");
                            // Stores totalPage whatever page was requested. For example, it is 3
                            // when the server reports three pages, after page 1 or after page 3.
                            viewModel.setPage(baseListData.getTotalPage());
                        } else {
                            AddressViewModel.this.getErrorMessage().setValue(t.getMessageData());
                        }

                    }

                    @Override
                    public void onComplete() {
                        AddressViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        // A transport failure reaches neither onNext nor onComplete, so loading
                        // must be cleared here as well.
                        AddressViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        AddressViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        // Registering before the response arrives lets onCleared cancel the
                        // request mid-flight.
                        AddressViewModel.this.getDisposables().add(d);
                        AddressViewModel.this.getLoading().setValue(true);
                    }
                });
    }

    /**
     * Deletes one address by id. The API takes a list, so the id is wrapped in a one-element list.
     * Must be called on the main thread for the same reason as loadAddressList.
     */
    public final void deleteAddress(final String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        ServiceFactory.getInstance().create(AddressDeleteApi.class)
                .deleteAddresses(ConfigPrefs.Companion.getString("token"), kotlin.collections.CollectionsKt.arrayListOf(new String[]{id}))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onNext(BaseData t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        int code = t.getCode();

                        if (code == 0) {
                            AddressViewModel.this.getResultCode().setValue(0);
                            // The EventBus event reaches subscribers outside this ViewModel, while
                            // resultCode reaches only observers of this instance. The local
                            // address list is not edited here.
                            EventBus.getDefault().post(new DeleteAddressData(id));
                        } else {
                            AddressViewModel.this.getErrorMessage().setValue(t.getMessageData());
                        }

                    }

                    @Override
                    public void onComplete() {
                        AddressViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        AddressViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        AddressViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        AddressViewModel.this.getDisposables().add(d);
                        AddressViewModel.this.getLoading().setValue(true);
                    }
                });
    }

    /**
     * Creates an address from the form values plus the value of the selected district. location is
     * read synchronously while the request is built, so it must already hold a value when this is
     * called.
     */
    public final void addAddress(String name, String phone, String address, boolean isDefault) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        Intrinsics.checkParameterIsNotNull(address, "address");

        ServiceFactory.getInstance().create(AddressCreateApi.class)
                .createAddress(ConfigPrefs.Companion.getString("token"), name, phone, ((QueryData)this.location.getValue()).getValue(), address, isDefault)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<AddressData>>() {
                    @Override
                    public void onNext(BaseData<AddressData> t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        androidx.lifecycle.MutableLiveData code;
                        if (t.getCode() == 0) {
                            // resultCode is set before addressDetail. A resultCode observer that
                            // reads addressDetail at once therefore still sees the previous value.
                            AddressViewModel.this.getResultCode().setValue(0);
                            code = AddressViewModel.this.getAddressDetail();
                            code.setValue(t.getData());
                        } else {
                            code = AddressViewModel.this.getErrorMessage();
                            code.setValue(t.getMessageData());
                        }

                    }

                    @Override
                    public void onComplete() {
                        AddressViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        AddressViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        AddressViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        AddressViewModel.this.getDisposables().add(d);
                        AddressViewModel.this.getLoading().setValue(true);
                    }
                });
    }

    /**
     * Sends the edited fields for the address held in addressInfo, together with the selected
     * district value. Both addressInfo and location are read before the request exists, so both
     * must already be set.
     */
    public final void updateAddress(String name, String phone, String address, boolean isDefault) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        Intrinsics.checkParameterIsNotNull(address, "address");

        ServiceFactory.getInstance().create(AddressUpdateApi.class)
                .updateAddress(ConfigPrefs.Companion.getString("token"), ((AddressData)this.addressInfo.getValue()).getId(), name, phone, ((QueryData)this.location.getValue()).getValue(), address, isDefault)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onNext(BaseData t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        int code = t.getCode();

                        if (code == 0) {
                            // Success is signalled only through resultCode. The local address list
                            // is left as it was.
                            AddressViewModel.this.getResultCode().setValue(0);
                        } else {
                            AddressViewModel.this.getErrorMessage().setValue(t.getMessageData());
                        }

                    }

                    @Override
                    public void onComplete() {
                        AddressViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        AddressViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        AddressViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        AddressViewModel.this.getDisposables().add(d);
                        AddressViewModel.this.getLoading().setValue(true);
                    }
                });
    }

    /**
     * Called by loadAddressList with the server's total page count.
     */
    public final void setPage(int page) {
        this.page = page;
    }

    public final androidx.lifecycle.MutableLiveData<AddressData> getAddressInfo() {
        return this.addressInfo;
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final androidx.lifecycle.MutableLiveData<ArrayList<AddressData>> getAddressList() {
        return this.addressList;
    }

    public final androidx.lifecycle.MutableLiveData<QueryData> getLocation() {
        return this.location;
    }

    public final androidx.lifecycle.MutableLiveData<ArrayList<QueryData>> getQueryList() {
        return this.queryList;
    }

    public final androidx.lifecycle.MutableLiveData<PushPayload> getErrorMessage() {
        return this.errorMessage;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getResultCode() {
        return this.resultCode;
    }

    public final androidx.lifecycle.MutableLiveData<AddressData> getAddressDetail() {
        return this.addressDetail;
    }

    public final int getPage() {
        return this.page;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    @Override
    protected void onCleared() {
        // clear disposes every pending request, so no callback writes LiveData after the ViewModel
        // is gone.
        this.disposables.clear();
        super.onCleared();
    }

    /**
     * Loads the district list into queryList. It sends no token and leaves loading unchanged, so
     * it can run alongside another request without flipping that flag.
     */
    public final void loadLocations() {
        DistrictApi request = ServiceFactory.getInstance().create(DistrictApi.class);
        Intrinsics.checkExpressionValueIsNotNull(request, "request");
        request.getDistricts()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<ArrayList<QueryData>>>() {
                    // Nothing to do on completion, because this request does not use loading.
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BaseData<ArrayList<QueryData>> t) {
                        Intrinsics.checkParameterIsNotNull(t, "t");
                        androidx.lifecycle.MutableLiveData code;
                        if (t.getCode() == 0) {
                            code = AddressViewModel.this.getQueryList();
                            code.setValue(t.getData());
                        } else {
                            code = AddressViewModel.this.getErrorMessage();
                            code.setValue(t.getMessageData());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkParameterIsNotNull(e, "e");
                        // Unlike the other requests, there is no loading flag to reset here; only
                        // the error is reported.
                        AddressViewModel.this.getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkParameterIsNotNull(d, "d");
                        AddressViewModel.this.getDisposables().add(d);
                    }
                });
    }
}
