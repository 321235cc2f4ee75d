/*
 * Retrofit declaration that fetches one notification message by its id.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.NotifyMessageData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 消息通知接口
 */
public interface NotifyMessageApi {

    /**
     * The message id goes in the id query parameter, and the session goes in the Cookie header.
     */
    @GET("person/message/get")
    Observable<BaseData<NotifyMessageData>> getNotifyMessage(@Header("Cookie") String session, @Query("id") String messageId);
}
