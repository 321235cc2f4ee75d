/*
 * Loads houses page by page and marks houses as collected, publishing the list, a loading flag and
 * error messages as LiveData. Both requests run on an IO thread and report back on the main
 * thread, where loading is set to true when a request subscribes and back to false when it
 * completes or fails. loadHouses fills the houses list that toggleCollected later edits by
 * position, so the index passed to toggleCollected refers to that list's current order. Every
 * subscription goes into one CompositeDisposable that onCleared empties.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.CollectAddApi;
import com.privebex.shisanyi.api.HouseListApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.data.HouseListData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HouseViewModel2 extends ViewModel {
    private MutableLiveData<ArrayList<HouseData>> houses = new MutableLiveData<>();
    private MutableLiveData<PushPayload> errorMessage = new MutableLiveData<>();
    /**
     * One flag is shared by both requests, so with two running at once the first to finish turns
     * it off.
     */
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    private int totalPage = 1;

    /**
     * Page 1 replaces the list and any other page number is appended to what is loaded; the query
     * also passes the fixed arguments 2 and false alongside the page.
     */
    public void loadHouses(final int page){

        ServiceFactory.getInstance().create(HouseListApi.class)
                .getHouseList(ConfigPrefs.Companion.getString("token"), 2, page, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<HouseListData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // Set before the reply arrives, so an observer can show progress for the
                        // whole request.
                        loading.setValue(true);

                    }

                    @Override
                    public void onNext(BaseData<HouseListData> data) {
                        // A non-zero code sends the server's message to errorMessage and keeps the
                        // list and totalPage as they were; loading is still cleared by onComplete.
                        if(data.getCode() == 0){
                            if (page == 1) {
                                houses.setValue(data.getData().getList());
                            } else {
                                // With no list loaded yet, a new one is started so a page other
                                // than 1 still lands.
                                ArrayList<HouseData> listData = houses.getValue() != null
                                        ? houses.getValue() : new ArrayList<HouseData>();
                                listData.addAll(data.getData().getList());
                                houses.setValue(listData);
                            }
                            // Stored for getTotalPage. It starts at 1 until a successful response
                            // arrives.
                            totalPage = data.getData().getTotalPage();
                        }else {
                            errorMessage.setValue(data.getMessageData());
                        }

                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorMessage.setValue(new PushPayload(500,"网络请求出错,请重试"));
                        loading.setValue(false);


                    }
                });
    }


    /**
     * Sends houseId to the collect endpoint and, on success, inverts the collected flag of the
     * item at index in the loaded list; the same endpoint is called whichever way the flag
     * currently points.
     */
    public void toggleCollected(final int index,String houseId){
        ServiceFactory.getInstance().create(CollectAddApi.class)
                .addCollect(ConfigPrefs.Companion.getString("token"),houseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);

                    }

                    @Override
                    public void onNext(BaseData data) {
                        if(data.getCode() == 0){
                            ArrayList<HouseData> listData = houses.getValue() != null
                                    ? houses.getValue() : new ArrayList<HouseData>();
                            // index must point into the current list: with no list loaded the
                            // fallback is empty and get throws. The item is changed in place and
                            // the list is set again so observers redraw.
                            listData.get(index).setCollected(!listData.get(index).isCollected());
                            houses.setValue(listData);
                        }else {
                            errorMessage.setValue(data.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorMessage.setValue(new PushPayload(500,"网络请求出错,请重试"));
                        loading.setValue(false);

                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);
                    }
                });
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<ArrayList<HouseData>> getHouses() {
        return houses;
    }

    public MutableLiveData<PushPayload> getErrorMessage() {
        return errorMessage;
    }
    public int getTotalPage(){
        return totalPage;
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
