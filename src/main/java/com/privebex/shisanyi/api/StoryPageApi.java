/*
 * Declares two GETs on the same story page path, neither sending a cookie.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.UserStoryData;

/**
 * 分页获取用户分享接口
 */
public interface StoryPageApi {

    /**
     * Pages by an explicit pageSize and sends no mode value.
     */
    @retrofit2.http.GET("home/story/page")
    io.reactivex.Observable<BaseData<BaseListData<UserStoryData>>> pageStories(@retrofit2.http.Query("pageNum") int pageNum,
                                                               @retrofit2.http.Query("pageSize") int pageSize);

    /**
     * Pages with the mode flag instead, sent as true or false, and leaves pageSize out of the
     * query.
     */
    @retrofit2.http.GET("home/story/page")
    io.reactivex.Observable<BaseData<BaseListData<UserStoryData>>> pageStoriesByMode(@retrofit2.http.Query("pageNum") int pageNum,
                                                               @retrofit2.http.Query("mode") boolean mode);
}
