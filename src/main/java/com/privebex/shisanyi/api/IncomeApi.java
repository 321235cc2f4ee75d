/*
 * Retrofit declaration for an owner's income, with one call for the total and one for a paged list
 * of entries.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.IncomeData;
import com.privebex.shisanyi.data.TotalIncomData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 我的收益接口
 */
public interface IncomeApi {

    /**
     * The total needs only the Cookie session, and TotalIncomData comes wrapped in BaseData.
     */
    @GET("owner/income/get")
    Observable<BaseData<TotalIncomData>> getTotalIncome(@Header("Cookie") String session);

    /**
     * pageNum selects the page, and the entries arrive as a BaseListData inside BaseData.
     */
    @GET("owner/income/page")
    Observable<BaseData<BaseListData<IncomeData>>> getIncomePage(@Header("Cookie") String session, @Query("pageNum") int pageIndex);
}
