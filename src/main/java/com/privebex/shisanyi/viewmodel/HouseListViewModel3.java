/*
 * Backs a second-hand house list screen with filters. The UI writes filter values into LiveData
 * fields through the getters, and loadHouses reads them at call time, substitutes defaults for
 * unset ones and requests one page of results. Page 1 replaces the list and later pages are
 * appended to it, and totalPage is updated from each successful response so the caller can tell
 * when to stop paging. loadQueries supplies the district choices and toggleCollect flips the
 * collected mark of one listed house. Each request runs on the IO scheduler, reports on the main
 * thread and registers in one shared CompositeDisposable; code 0 means success, and other codes
 * publish the server's message.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.CollectAddApi;
import com.privebex.shisanyi.api.HouseSearchApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.data.HouseListData;
import com.privebex.shisanyi.data.QueryData;
import com.privebex.shisanyi.api.DistrictApi;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HouseListViewModel3 extends ViewModel {
    //二手房列表
    private MutableLiveData<ArrayList<HouseData>> houseList;
    //区域数据
    private MutableLiveData<ArrayList<com.privebex.shisanyi.data.QueryData>> queryList;
    //网络信息
    private MutableLiveData<PushPayload> message;
    //订阅事件
    private CompositeDisposable disposables;
    //是否加载
    private MutableLiveData<Boolean> loading;
    //房源总页数
    private int totalPage;
    //关键字
    private MutableLiveData<String> keyword;
    //区县
    private MutableLiveData<String> district;
    //板块
    private MutableLiveData<String> area;
    //房屋朝向
    private MutableLiveData<String> orientation;
    //最低价
    private MutableLiveData<Integer> minPrice;
    //最高价
    private MutableLiveData<Integer> maxPrice;
    //最小面积
    private MutableLiveData<Integer> minArea;
    //最大面积
    private MutableLiveData<Integer> maxArea;
    //卧室数量
    private MutableLiveData<Integer> bedrooms;
    //房屋楼层
    private MutableLiveData<Integer> floor;

    /**
     * Getters hand out the MutableLiveData itself; the UI sets filters through them before calling
     * loadHouses.
     */
    public MutableLiveData<Integer> getFloor() {
        return floor;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    /**
     * Each LiveData is created empty, so the getters never return null but the values stay null
     * until set; loadHouses maps those nulls to defaults.
     */
    public HouseListViewModel3() {
        houseList = new MutableLiveData<>();
        queryList = new MutableLiveData<>();
        message = new MutableLiveData<>();
        disposables = new CompositeDisposable();
        loading = new MutableLiveData<>();
        totalPage = 1;
        keyword = new MutableLiveData<>();
        district = new MutableLiveData<>();
        area = new MutableLiveData<>();
        orientation = new MutableLiveData<>();
        minPrice = new MutableLiveData<>();
        maxPrice = new MutableLiveData<>();
        minArea = new MutableLiveData<>();
        maxArea = new MutableLiveData<>();
        bedrooms = new MutableLiveData<>();
        floor = new MutableLiveData<>();
    }

    /**
     * Fetches the district options without a token and without touching loading, so no progress is
     * shown for it.
     */
    public void loadQueries(){

        ServiceFactory.getInstance()
                .create(DistrictApi.class)
                .getDistricts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<ArrayList<com.privebex.shisanyi.data.QueryData>>>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData<ArrayList<com.privebex.shisanyi.data.QueryData>> listBaseData) {
                        if (listBaseData.getCode() == 0){
                            //添加不限选项
                            ArrayList<com.privebex.shisanyi.data.QueryData> queryData = listBaseData.getData();
                            // Prepends an unrestricted choice with id -1, the same id loadHouses
                            // sends for an unset district or area, so picking it works like
                            // clearing that filter. The server's list is changed in place before
                            // it is published.
                            queryData.add(0,new com.privebex.shisanyi.data.QueryData("不限","-1"));
                            queryList.setValue(queryData);
                        }
                        else{
                            message.setValue(listBaseData.getMessageData());
                            // Removing the subscription disposes it, so no further callbacks
                            // arrive for this request.
                            disposables.remove(disposable);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500,"网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    public MutableLiveData<ArrayList<com.privebex.shisanyi.data.QueryData>> getQueryList() {
        return queryList;
    }

    public MutableLiveData<String> getArea() {
        return area;
    }

    public MutableLiveData<Integer> getMinPrice() {
        return minPrice;
    }

    public MutableLiveData<Integer> getMaxArea() {
        return maxArea;
    }

    public MutableLiveData<Integer> getBedrooms() {
        return bedrooms;
    }

    public MutableLiveData<String> getDistrict() {
        return district;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * position must index the list currently held in houseList. The item's collected mark is
     * inverted only after the server returns code 0; for example, an uncollected item at position
     * 2 becomes collected.
     */
    public void toggleCollect(int position, String houseId){

        ServiceFactory.getInstance()
                .create(CollectAddApi.class)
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
                    public void onNext(BaseData baseData) {
                        if (baseData.getCode() == 0){
                            ArrayList<HouseData> dataList;
                            if (houseList.getValue() != null){
                                dataList = houseList.getValue();
                            }else{
                                dataList = new ArrayList<>();
                            }
                            dataList.get(position).setCollected(
                                    !dataList.get(position).isCollected()
                            );
                            // The same list object is set again so that observers are notified of
                            // the in-place change.
                            houseList.setValue(dataList);
                        }
                        else{
                            message.setValue(baseData.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500,"网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);

                    }
                });
    }

    public int getTotalPage() {
        return totalPage;
    }


    /**
     * page is 1-based: page 1 replaces houseList and later pages extend it. Filters are read once
     * here, so changes made while this request is in flight apply only to the next call.
     */
    public void loadHouses(int page){

        HouseSearchApi houseSearchApi = ServiceFactory.getInstance().create(HouseSearchApi.class);
        //关键词
        String keywordStr;
        if (keyword.getValue() != null){
            keywordStr = keyword.getValue();
        }else{
            // An unset keyword is sent as an empty string, while every other unset filter is sent
            // as -1.
            keywordStr = "";
        }
        //板块
        String areaId;
        if (area.getValue() != null){
            areaId = area.getValue();
        }else{
            areaId = "-1";
        }
        //区县
        String districtId;
        if (district.getValue() != null){
            districtId = district.getValue();
        }else{
            districtId = "-1";
        }
        //房屋朝向
        String orientationStr;
        if (orientation.getValue() != null){
            orientationStr = orientation.getValue();
        }else{
            orientationStr = "-1";
        }
        //最高价
        int maxPriceInt;
        if (maxPrice.getValue() != null){
            maxPriceInt = maxPrice.getValue();
        }else{
            maxPriceInt = -1;
        }
        //楼层
        int floorInt;
        if (floor.getValue() != null){
            floorInt = floor.getValue();
        }else{
            floorInt = -1;
        }
        //最低价
        int minPriceInt;
        if (minPrice.getValue() != null){
            minPriceInt = minPrice.getValue();
        }else{
            minPriceInt = -1;
        }
        //卧室数量
        int bedroomsInt;
        if (bedrooms.getValue() != null){
            bedroomsInt = bedrooms.getValue();
        }else{
            bedroomsInt = -1;
        }
        //最低面积
        int minAreaInt;
        if (minArea.getValue() != null){
            minAreaInt = minArea.getValue();
        }else{
            minAreaInt = -1;
        }
        //最高面积
        int maxAreaInt;
        if (maxArea.getValue() != null){
            maxAreaInt = maxArea.getValue();
        }else{
            maxAreaInt = -1;
        }

        // Arguments are positional, so their order here, with max price before floor and min
        // price, must follow the HouseSearchApi method signature rather than the field order.
        houseSearchApi.pageOldHouses(
                ConfigPrefs.Companion.getString("token"),
                keywordStr,
                districtId,
                areaId,
                orientationStr,
                maxPriceInt,
                floorInt,
                minPriceInt,
                bedroomsInt,
                minAreaInt,
                maxAreaInt,
                page,
                false
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<HouseListData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loading.setValue(true);
                    }

                    @Override
                    public void onNext(BaseData<HouseListData> houseListDataBaseData) {
                        if (houseListDataBaseData.getCode() == 0){
                            // Example: page 1 with 10 items publishes a fresh list of 10, then
                            // page 2 with 10 items appends to that same list, giving 20.
                            if (page == 1){
                                houseList.setValue(houseListDataBaseData.getData().getList());
                            }
                            else{
                                ArrayList<HouseData> dataList;
                                if (houseList.getValue() != null){
                                    dataList = houseList.getValue();
                                }else{
                                    dataList = new ArrayList<>();
                                }
                                dataList.addAll(houseListDataBaseData.getData().getList());
                                houseList.setValue(dataList);
                            }
                            // Updated only on code 0; a failed page leaves the previous total in
                            // place.
                            totalPage = houseListDataBaseData.getData().getTotalPage();
                        }
                        else{
                            // Unlike loadQueries, this request stays registered after a failing
                            // code, so onComplete still turns loading off.
                            message.setValue(houseListDataBaseData.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.setValue(new PushPayload(500,"网络请求出错,请重试"));
                        loading.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.setValue(false);

                    }
                });

    }

    public MutableLiveData<ArrayList<HouseData>> getHouseList() {
        return houseList;
    }

    public MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public MutableLiveData<String> getOrientation() {
        return orientation;
    }

    public MutableLiveData<Integer> getMinArea() {
        return minArea;
    }

    public MutableLiveData<String> getKeyword() {
        return keyword;
    }

    public MutableLiveData<Integer> getMaxPrice() {
        return maxPrice;
    }
}
