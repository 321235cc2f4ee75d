package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseListData;

/**
 * 房源名称分页查询新房/二手房接口
 */

public interface HouseSearchApi {
    //二手房
    @n.s.e_2("house/old/page")
    i.a.g_2<BaseData<HouseListData>> pageOldHouses(@n.s.h_2("Cookie") String cookie,
                                                   @n.s.q_2("nameLike") String houseName,
                                                   @n.s.q_2("houseType") String houseType,
                                                   @n.s.q_2("district") String district,
                                                   @n.s.q_2("price") String price,
                                                   @n.s.q_2("toward") int toward,
                                                   @n.s.q_2("area") int area,
                                                   @n.s.q_2("floor") int floor,
                                                   @n.s.q_2("houseModel") int houseModel,
                                                   @n.s.q_2("renovation") int rennovation,
                                                   @n.s.q_2("houseYear") int houseYear,
                                                   @n.s.q_2("pageNum") int pageNum,
                                                   @n.s.q_2("mode") boolean sortType);

    //新房
    @n.s.e_2("house/new/page")
    i.a.g_2<BaseData<HouseListData>> pageNewHouses(@n.s.h_2("Cookie") String cookie,
                                                   @n.s.q_2("nameLike") String houseName,
                                                   @n.s.q_2("houseType") String houseType,
                                                   @n.s.q_2("district") String district,
                                                   @n.s.q_2("price") String price,
                                                   @n.s.q_2("area") int area,
                                                   @n.s.q_2("openState") int openState,
                                                   @n.s.q_2("saleState") int saleState,
                                                   @n.s.q_2("houseModel") int houseModel,
                                                   @n.s.q_2("pageNum") int pageNum,
                                                   @n.s.q_2("mode") boolean sortType);
}
