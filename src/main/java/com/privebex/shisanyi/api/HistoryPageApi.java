/*
 * Declares a GET that returns one page of the session user's history records.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.HistoryData;

/** 分页获取历史记录接口 */

public interface HistoryPageApi {

    /**
     * sortMode is sent as the mode query value, true or false, and pageNum picks the page; the
     * records arrive in BaseListData.
     */
    @retrofit2.http.GET("person/record/page")
    io.reactivex.Observable<BaseData<BaseListData<HistoryData>>> pageHistory(@retrofit2.http.Header("Cookie") String cookie,
                                                               @retrofit2.http.Query("pageNum") int pageNum,
                                                               @retrofit2.http.Query("mode") boolean sortMode);

}
