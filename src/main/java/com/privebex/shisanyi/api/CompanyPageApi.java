/*
 * Declares a GET for one page of company entries under the session cookie, chosen only by the
 * pageNum query value.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.CompanyData;

/**
 * 分页查询企业接口
 */

public interface CompanyPageApi {
    @retrofit2.http.GET("operate/page")
    io.reactivex.Observable<BaseData<BaseListData<CompanyData>>> pageCompanies(@retrofit2.http.Header("Cookie") String cookie, @retrofit2.http.Query("pageNum") int pageNum);
}
