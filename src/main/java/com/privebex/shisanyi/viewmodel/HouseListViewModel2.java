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

/**
 * Backs a paged, filterable house list, its district filter options, and toggling of the favorite
 * flag on listed houses.
 */
public class HouseListViewModel2 extends androidx.lifecycle.v {

    private androidx.lifecycle.p<ArrayList<HouseData>> houseList = new androidx.lifecycle.p<>(); // 租房列表数据
    private androidx.lifecycle.p<ArrayList<QueryData>> queryOptions = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<PushPayload> message = new androidx.lifecycle.p<>();// 错误信息
    private androidx.lifecycle.p<Boolean> loading = new androidx.lifecycle.p<>(); // 加载状态
    private i.a.p.a disposables = new i.a.p.a();
    /**
     * Stays 1 until a page loads successfully, then holds the server's total page count. Failed
     * requests leave it unchanged.
     */
    private int totalPages= 1;


    private androidx.lifecycle.p<String> keyword = new androidx.lifecycle.p<>(); // 搜索关键字

    private androidx.lifecycle.p<String> areaId = new androidx.lifecycle.p<>(); // 区域id

    private androidx.lifecycle.p<String> priceRange = new androidx.lifecycle.p<>(); // 价格

    private androidx.lifecycle.p<String> typeId = new androidx.lifecycle.p<>(); // 房型id

    private androidx.lifecycle.p<Integer> minArea = new androidx.lifecycle.p<>(); // 房屋面积

    private androidx.lifecycle.p<Integer> maxArea = new androidx.lifecycle.p<>();

    private androidx.lifecycle.p<Integer> floorId = new androidx.lifecycle.p<>();

    private androidx.lifecycle.p<Integer> rentType = new androidx.lifecycle.p<>();

    /**
     * Fetches one page of houses with the current filters. An unset keyword is sent as empty.
     * Other unset filters are sent as "-1" or -1, the same value the "不限" option from
     * loadQueryOptions carries.
     */
    public void loadHouses(final int page) {
        HouseSearchApi houseSearchApi = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(HouseSearchApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString2("token");

        String keyword_ = (keyword.a() != null)? keyword.a() : "";
        String priceRange_ = (priceRange.a() != null)? priceRange.a() : "-1";
        String areaId_ = (areaId.a() != null)? areaId.a() : "-1";
        String typeId_ = (typeId.a() != null)? typeId.a() : "-1";
        int minArea_ = (minArea.a() != null)? minArea.a() : -1;
        int maxArea_ = (maxArea.a() != null)? maxArea.a() : -1;
        int rentType_ = (rentType.a() != null)? rentType.a() : -1;
        int floorId_ = (floorId.a() != null)? floorId.a() : -1;

        // The call passes areaId before priceRange, which is not the order the locals are read in.
        // Keep the argument order when adding filters.
        houseSearchApi.pageNewHouses(token, keyword_, areaId_, priceRange_, typeId_, minArea_, maxArea_, floorId_, rentType_, page, false).b(i.a.v.a.b()).a(i.a.o.c.a.a())
                .a(new i.a.l_2<BaseData<HouseListData>>() {

                    @Override
                    public void onSubscribe(i.a.p.b d) {
                        disposables.b(d);
                        loading.a(true);
                    }

                    @Override
                    public void onNext(BaseData<HouseListData> data) {
                        if (data.getCode() == 0) {
                            // Page 1 replaces the whole list. Any other page is appended to the
                            // current one.
                            if (page == 1) { //表示是重新获取首页列表
                                houseList.a(data.getData().getList());
                            } else { //表示继续获取
                                ArrayList<HouseData> list;
                                // When no list is held yet, a later page starts a new list instead
                                // of failing.
                                if (houseList.a() != null) {
                                    list = houseList.a();
                                } else {
                                    list = new ArrayList<>();
                                }

                                list.addAll(data.getData().getList());

                                houseList.a(list);
                            }
                            totalPages = data.getData().getTotalPage();
                        } else {
                            message.a(data.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        message.a(new PushPayload(500, "网络请求出错,请重试"));
                        loading.a(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.a(false);
                    }
                });

    }


    /**
     * Calls the add-favorite endpoint and, on code 0, flips the collected flag of the house at
     * position. position must index the list currently held. An empty or missing list makes
     * list.get throw.
     */
    public void toggleCollect(final int position, String houseId) {

        CollectAddApi api = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(CollectAddApi.class);
        String token = com.privebex.shisanyi.util.ConfigPrefs.Companion.getString2("token");

        api.addCollect(token, houseId).b(i.a.v.a.b())
                .a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData>() {
            @Override
            public void onSubscribe(i.a.p.b d) {
                disposables.b(d);
                loading.a(true);
            }

            @Override
            public void onNext(BaseData data) {
                if (data.getCode() == 0) {
                    ArrayList<HouseData> list;
                    if (houseList.a() != null) {
                        list = houseList.a();
                    } else {
                        list = new ArrayList<>();
                    }

                    list.get(position).setCollected(!list.get(position).isCollected());

                    houseList.a(list);

                } else {
                    message.a(data.getMessageData());
                }
            }

            @Override
            public void onError(Throwable e) {
                message.a(new PushPayload(500, "网络请求出错,请重试"));
                loading.a(false);
            }

            @Override
            public void onComplete() {
                loading.a(false);
            }
        });
    }

    public androidx.lifecycle.p<Integer> getMinArea() {
        return minArea;
    }

    public i.a.p.a getDisposables() {
        return disposables;
    }

    /**
     * Loads district options and inserts a "不限" entry with id "-1" at index 0, so the first option
     * is always that entry. loading is not touched here.
     */
    public void loadQueryOptions() {
        DistrictApi api = com.privebex.shisanyi.util.ServiceFactory.getInstance().create(DistrictApi.class);
        api.getDistricts().b(i.a.v.a.b())
                .a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<ArrayList<QueryData>>>() {
            @Override
            public void onSubscribe(i.a.p.b d) {
                disposables.b(d);
            }

            @Override
            public void onNext(BaseData<ArrayList<QueryData>> data) {
                if (data.getCode() == 0) {
                    // Code 0 is taken to mean a non-null list. add would fail on a null one.
                    ArrayList<QueryData> options = data.getData();

                    options.add(0, new QueryData("不限", "-1"));

                    queryOptions.a(options);

                } else {

                    message.a(data.getMessageData());

                    disposables.a();
                }
            }

            @Override
            public void onError(Throwable e) {
                message.a(new PushPayload(500, "网络请求出错,请重试"));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public androidx.lifecycle.p<ArrayList<QueryData>> getQueryOptions() {
        return queryOptions;
    }

    public androidx.lifecycle.p<String> getPriceRange() {
        return priceRange;
    }

    public androidx.lifecycle.p<Integer> getRentType() {
        return rentType;
    }

    public androidx.lifecycle.p<String> getAreaId() {
        return areaId;
    }

    public androidx.lifecycle.p<Boolean> getLoading() {
        return loading;
    }

    public androidx.lifecycle.p<ArrayList<HouseData>> getHouseList() {
        return houseList;
    }

    public androidx.lifecycle.p<PushPayload> getMessage() {
        return message;
    }

    public androidx.lifecycle.p<Integer> getMaxArea() {
        return maxArea;
    }

    public androidx.lifecycle.p<String> getTypeId() {
        return typeId;
    }

    public androidx.lifecycle.p<Integer> getFloorId() {
        return floorId;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public androidx.lifecycle.p<String> getKeyword() {
        return keyword;
    }
}
