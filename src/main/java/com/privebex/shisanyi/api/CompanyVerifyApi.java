/*
 * Declares a GET that reads the session's business-entity verification record as
 * CompanyVarifyData, sending only the Cookie header.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CompanyVarifyData;

/**
 * 获取经营主体认证接口
 */

public interface CompanyVerifyApi {
    @retrofit2.http.GET("operate/enterprise/get")
    io.reactivex.Observable<BaseData<CompanyVarifyData>> getCompanyVerify(@retrofit2.http.Header("Cookie") String cookie);
}
