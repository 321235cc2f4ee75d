package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BannerImageData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;

import i.a.g_2;
import n.s.e_2;
import n.s.q_2;

/**
 * Banner信息api
 */
public interface BannerApi {

    /**
     * configId selects the banner set; the images come back inside a BaseListData page.
     */
    @e_2("banner/img/page")
    g_2<BaseData<BaseListData<BannerImageData>>> getBannerImages(@q_2("configId") String configId);
}
