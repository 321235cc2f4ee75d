/*
 * Retrofit declaration that submits an enterprise registration with ID card images and company
 * details.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import io.reactivex.Observable;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 企业入驻接口
 */
public interface EnterpriseCreateApi {

    /**
     * Every field is sent as a URL query parameter on a POST. Java names differ from wire names:
     * realName is sent as name and companyName as company, so keep the annotations when renaming.
     */
    @POST("operate/enterprise/create")
    Observable<BaseData> createEnterprise(@Header("Cookie") String jsessionId, @Query("city") String city,
                                   @Query("name") String realName, @Query("idCardFront") String idCardFront,
                                   @Query("idCardBack") String idCardBack, @Query("company") String companyName,
                                   @Query("idCard") String idCardOrLicenceNo);
}
