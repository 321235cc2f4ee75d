/*
 * Holds the filter values, the paged house list and the district options for a house search
 * screen, and fetches both lists over the network. loadHouses reads the current filter LiveData
 * values, fills in defaults for unset ones, and requests one page. Page 1 replaces houseList,
 * later pages are appended to it, and totalPages is updated from each successful reply.
 * toggleCollect flips the collected flag of one loaded item once the server accepts the request,
 * and loadQueryOptions publishes the district list with an unrestricted entry at the front. Every
 * request is subscribed on the IO scheduler, delivers on the Android main thread and puts its
 * Disposable into the shared composite, and failures are published through message.
 */
package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.api.CollectAddApi;
import com.privebex.shisanyi.api.DistrictApi;
import com.privebex.shisanyi.api.HouseSearchApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.data.HouseListData;
import com.privebex.shisanyi.data.QueryData;
import com.privebex.shisanyi.message.PushPayload;

import java.util.ArrayList;

public class HouseListViewModel2 extends androidx.lifecycle.ViewModel {

    /**
     * Mutated in place by appends and by toggleCollect, then set again so that observers are
     * notified.
     */
    private androidx.lifecycle.MutableLiveData<ArrayList<HouseData>> houseList = new androidx.lifecycle.MutableLiveData<>(); // 租房列表数据
    /**
     * District choices from loadQueryOptions; after a successful load, index 0 always holds the
     * entry whose value is "-1".
     */
    private androidx.lifecycle.MutableLiveData<ArrayList<QueryData>> queryOptions = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<PushPayload> message = new androidx.lifecycle.MutableLiveData<>();// 错误信息
    private androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>(); // 加载状态
    /**
     * Collects the Disposable of every request made here, so callers can reach all of them through
     * getDisposables.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Page count from the latest successful loadHouses reply; it starts at 1 and failed requests
     * leave it unchanged.
     */
    private int totalPages= 1;


    private androidx.lifecycle.MutableLiveData<String> keyword = new androidx.lifecycle.MutableLiveData<>(); // 搜索关键字

    private androidx.lifecycle.MutableLiveData<String> houseType = new androidx.lifecycle.MutableLiveData<>(); // 房型id

    private androidx.lifecycle.MutableLiveData<String> district = new androidx.lifecycle.MutableLiveData<>(); // 区域id

    private androidx.lifecycle.MutableLiveData<String> price = new androidx.lifecycle.MutableLiveData<>(); // 价格

    private androidx.lifecycle.MutableLiveData<Integer> area = new androidx.lifecycle.MutableLiveData<>(); // 房屋面积

    /**
     * While this or another Integer filter is unset, loadHouses sends -1 for it.
     */
    private androidx.lifecycle.MutableLiveData<Integer> openState = new androidx.lifecycle.MutableLiveData<>();

    private androidx.lifecycle.MutableLiveData<Integer> saleState = new androidx.lifecycle.MutableLiveData<>();

    private androidx.lifecycle.MutableLiveData<Integer> houseModel = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Fetches one page of houses with the current filters. page is final so the callback can tell
     * a first-page reload (page == 1) from a load-more; the caller chooses the number, for example
     * by comparing it with getTotalPages.
     */
    public void loadHouses(final int page) {
        HouseSearchApi houseSearchApi = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(HouseSearchApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString("token");

        // The keyword falls back to "", district, type and price fall back to "-1", and the
        // integer filters fall back to -1, so an unset filter is still sent as an explicit value.
        String keyword_ = (keyword.getValue() != null)? keyword.getValue() : "";
        String district_ = (district.getValue() != null)? district.getValue() : "-1";
        String houseType_ = (houseType.getValue() != null)? houseType.getValue() : "-1";
        String price_ = (price.getValue() != null)? price.getValue() : "-1";
        int area_ = (area.getValue() != null)? area.getValue() : -1;
        int openState_ = (openState.getValue() != null)? openState.getValue() : -1;
        int houseModel_ = (houseModel.getValue() != null)? houseModel.getValue() : -1;
        int saleState_ = (saleState.getValue() != null)? saleState.getValue() : -1;

        // Network work runs on the IO scheduler and callbacks run on the main thread, which
        // LiveData.setValue requires.
        houseSearchApi.pageNewHouses(token, keyword_, houseType_, district_, price_, area_, openState_, saleState_, houseModel_, page, false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BaseData<HouseListData>>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Registered before the request runs so it can be disposed with the
                        // others; loading stays true until onError or onComplete.
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<HouseListData> data) {
                        // A code of 0 marks success; any other code publishes the server's message
                        // and leaves houseList and totalPages unchanged.
                        if (data.getCode() == 0) {
                            if (page == 1) { //表示是重新获取首页列表
                                // Replaces the whole list and drops pages loaded earlier.
                                houseList.setValue(data.getData().getList());
                            } else { //表示继续获取
                                ArrayList<HouseData> list;
                                if (houseList.getValue() != null) {
                                    list = houseList.getValue();
                                } else {
                                    list = new ArrayList<>();
                                }

                                // Appends to the ArrayList instance already held. For example, 10
                                // loaded items plus a 10-item page 2 give 20, and setValue then
                                // re-emits the same reference so observers still see the change.
                                list.addAll(data.getData().getList());

                                houseList.setValue(list);
                            }
                            totalPages = data.getData().getTotalPage();
                        } else {
                            message.setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing failure yields this fixed payload with code
                        // 500. Loading is cleared here because onComplete does not follow an
                        // error.
                        message.setValue(new PushPayload(500, "网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }
                });

    }


    /**
     * Sends a collect request for houseId and, on success, flips the collected flag of the item at
     * position. position must index an item already in houseList; with an empty or unset list, get
     * throws IndexOutOfBoundsException.
     */
    public void toggleCollect(final int position, String houseId) {

        CollectAddApi api = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(CollectAddApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString("token");

        api.addCollect(token, houseId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                disposables.add(d);
                loading.setValue(true);
            }

            @Override
            public void onNext(BaseData data) {
                if (data.getCode() == 0) {
                    ArrayList<HouseData> list;
                    if (houseList.getValue() != null) {
                        list = houseList.getValue();
                    } else {
                        list = new ArrayList<>();
                    }

                    // The flag is toggled locally instead of reloading, so the other items and the
                    // pages already loaded stay as they are.
                    list.get(position).setCollected(!list.get(position).isCollected());

                    houseList.setValue(list);

                } else {
                    message.setValue(data.getMessageData());
                }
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

    public androidx.lifecycle.MutableLiveData<Integer> getArea() {
        return area;
    }

    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return disposables;
    }

    /**
     * Loads the district options without touching loading. On a non-zero code the subscription is
     * removed from the composite, which in RxJava also disposes it.
     */
    public void loadQueryOptions() {
        DistrictApi api = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(DistrictApi.class);
        api.getDistricts().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BaseData<ArrayList<QueryData>>>() {
            // Kept so the failure branch can remove exactly this request's Disposable.
            private io.reactivex.disposables.Disposable subscription;

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                subscription = d;
                disposables.add(d);
            }

            @Override
            public void onNext(BaseData<ArrayList<QueryData>> data) {
                if (data.getCode() == 0) {
                    ArrayList<QueryData> options = data.getData();

                    // Puts the "-1" entry first so the first option means no restriction, matching
                    // the -1 default in loadHouses; for example, 5 districts from the server
                    // become 6 options.
                    options.add(0, new QueryData("不限", "-1"));

                    queryOptions.setValue(options);

                } else {

                    message.setValue(data.getMessageData());

                    disposables.remove(subscription);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the failure branch in onNext, this leaves the subscription in the
                // composite and does not change loading.
                message.setValue(new PushPayload(500, "网络请求出错,请重试"));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public androidx.lifecycle.MutableLiveData<ArrayList<QueryData>> getQueryOptions() {
        return queryOptions;
    }

    public androidx.lifecycle.MutableLiveData<String> getDistrict() {
        return district;
    }

    public androidx.lifecycle.MutableLiveData<Integer> getHouseModel() {
        return houseModel;
    }

    public androidx.lifecycle.MutableLiveData<String> getHouseType() {
        return houseType;
    }

    public androidx.lifecycle.MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public androidx.lifecycle.MutableLiveData<ArrayList<HouseData>> getHouseList() {
        return houseList;
    }

    public androidx.lifecycle.MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public androidx.lifecycle.MutableLiveData<Integer> getOpenState() {
        return openState;
    }

    public androidx.lifecycle.MutableLiveData<String> getPrice() {
        return price;
    }

    public androidx.lifecycle.MutableLiveData<Integer> getSaleState() {
        return saleState;
    }

    /**
     * Meaningful after a successful loadHouses; before any reply it returns 1.
     */
    public int getTotalPages() {
        return totalPages;
    }

    public androidx.lifecycle.MutableLiveData<String> getKeyword() {
        return keyword;
    }
}
