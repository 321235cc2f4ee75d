package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseListData;

/**
 * 租期类型＋房源名称分页查询出租房源接口
 */

public interface RentHouseListApi {
    /**
     * Every filter here is an int, while HouseSearchApi sends price as a String. Java names differ
     * from the keys: houseName is sent as "nameLike" and sortType as "mode".
     */
    @n.s.e_2("house/rent/page")
    i.a.g_2<BaseData<HouseListData>> pageRentHouses(@n.s.h_2("Cookie") String cookie,
                                                    @n.s.q_2("nameLike") String houseName,
                                                    @n.s.q_2("rentType") String rentType,
                                                    @n.s.q_2("district") String district,
                                                    @n.s.q_2("price") int price,
                                                    @n.s.q_2("toward") int toward,
                                                    @n.s.q_2("area") int area,
                                                    @n.s.q_2("floor") int floor,
                                                    @n.s.q_2("houseModel") int houseModel,
                                                    @n.s.q_2("renovation") int renovation,
                                                    @n.s.q_2("pageNum") int pageNum,
                                                    @n.s.q_2("mode") boolean sortType);
}
