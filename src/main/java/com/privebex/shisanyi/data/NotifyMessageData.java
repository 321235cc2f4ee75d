/*
 * Gson model of one notification, displayed row by row by NotifyMessageAdapter.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class NotifyMessageData {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    /**
     * NotifyMessageAdapter formats this as epoch milliseconds, and a missing key gives 0.
     */
    @SerializedName("publishStamp")
    private long publishStamp;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getPublishStamp() {
        return publishStamp;
    }
}
