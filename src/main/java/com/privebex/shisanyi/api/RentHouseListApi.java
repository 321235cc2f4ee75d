/*
 * Declares a GET for one page of rental listings, filtered by name, rent type, district and
 * several numeric filters and ordered by the mode flag.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseListData;

/**
 * 租期类型＋房源名称分页查询出租房源接口
 */

public interface RentHouseListApi {
    /**
     * Here price is an int, whereas the sale-listing searches take it as a String. All eleven
     * filter and paging values go in the query string, and a null houseName, rentType or district
     * makes Retrofit leave that parameter out rather than send it empty.
     */
    @retrofit2.http.GET("house/rent/page")
    io.reactivex.Observable<BaseData<HouseListData>> pageRentHouses(@retrofit2.http.Header("Cookie") String cookie,
                                                    @retrofit2.http.Query("nameLike") String houseName,
                                                    @retrofit2.http.Query("rentType") String rentType,
                                                    @retrofit2.http.Query("district") String district,
                                                    @retrofit2.http.Query("price") int price,
                                                    @retrofit2.http.Query("toward") int toward,
                                                    @retrofit2.http.Query("area") int area,
                                                    @retrofit2.http.Query("floor") int floor,
                                                    @retrofit2.http.Query("houseModel") int houseModel,
                                                    @retrofit2.http.Query("renovation") int renovation,
                                                    @retrofit2.http.Query("pageNum") int pageNum,
                                                    @retrofit2.http.Query("mode") boolean sortType);
}
