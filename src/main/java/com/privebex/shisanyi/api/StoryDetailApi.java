/*
 * Declares a GET, sent without a cookie, that loads one user story; the address argument is sent
 * as id.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.UserStoryData;

/**
 * 根据ID查询用户分享接口
 */
public interface StoryDetailApi {

    @retrofit2.http.GET("home/story/get")
    io.reactivex.Observable<BaseData<UserStoryData>> getStory(@retrofit2.http.Query("id") String address);
}
