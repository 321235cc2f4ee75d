package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.UserStoryData;

/**
 * 分页获取用户分享接口
 */
public interface StoryPageApi {

    @n.s.e_2("home/story/page")
    i.a.g_2<BaseData<BaseListData<UserStoryData>>> pageStories(@n.s.q_2("pageNum") int pageNum,
                                                               @n.s.q_2("pageSize") int pageSize);

    /**
     * Same path as pageStories, but it sends "mode" in place of "pageSize". Neither one passes a
     * cookie.
     */
    @n.s.e_2("home/story/page")
    i.a.g_2<BaseData<BaseListData<UserStoryData>>> pageStoriesByMode(@n.s.q_2("pageNum") int pageNum,
                                                               @n.s.q_2("mode") boolean mode);
}
