package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import i.a.g_2;
import n.s.h_2;
import n.s.l_2;
import n.s.q_2;

import java.util.ArrayList;

/**
 * 房源增加接口
 */
public interface HouseAddApi {

    /**
     * The house kind goes out under the name "type", and the picture paths go out under "picture".
     */
    @l_2("owner/house/add")
    g_2<BaseData> addHouse(@h_2("Cookie") String jsessionId, @q_2("location") String location,
                           @q_2("address") String address, @q_2("decorateType") int decorateType,
                           @q_2("type") int houseType, @q_2("picture") ArrayList<String> imagePaths);
}
