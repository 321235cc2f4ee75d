/*
 * Retrofit declaration that fetches a page of banner images for one banner configuration.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BannerImageData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Banner信息api
 */
public interface BannerApi {

    /**
     * No Cookie header is declared, so this call carries no session; configId picks the banner
     * set.
     */
    @GET("banner/img/page")
    Observable<BaseData<BaseListData<BannerImageData>>> getBannerImages(@Query("configId") String configId);
}
