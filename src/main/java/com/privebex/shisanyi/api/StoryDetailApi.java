package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.UserStoryData;

/**
 * 根据ID查询用户分享接口
 */
public interface StoryDetailApi {

    /**
     * The argument named address carries the story id, which is sent as "id".
     */
    @n.s.e_2("home/story/get")
    i.a.g_2<BaseData<UserStoryData>> getStory(@n.s.q_2("id") String address);
}
