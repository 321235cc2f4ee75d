package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import i.a.g_2;
import n.s.h_2;
import n.s.l_2;
import n.s.q_2;

import java.util.ArrayList;

/**
 * 房源委托接口
 */
public interface EntrustAddApi {

    /**
     * houseName goes out as "name" and HouseArea as "area"; renovation and type are bare ints.
     */
    @l_2("owner/entrust/add")
    g_2<BaseData> addEntrust(@h_2("Cookie") String jsessionId, @q_2("name") String houseName,
                             @q_2("area") String HouseArea, @q_2("phone") String phone,
                             @q_2("houseAddress") String houseAddress, @q_2("renovation") int renovation,
                             @q_2("type") int type, @q_2("housePics") ArrayList<String> housePics);
}
