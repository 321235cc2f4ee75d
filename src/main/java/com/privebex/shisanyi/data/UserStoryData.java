/*
 * Gson model for one customer story. It holds text content, an outline, a title, picture and video
 * references, an id and a creation stamp. Each is mapped by @SerializedName to a key of the same
 * name and exposed through plain accessors.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

/**
 * 顾客故事
 */
public class UserStoryData {

    @SerializedName("content")
    private String content;
    /**
     * Held as a 64-bit long; this class neither converts it nor checks its unit.
     */
    @SerializedName("createStamp")
    private long createStamp;
    @SerializedName("id")
    private String id;
    @SerializedName("outline")
    private String outline;
    @SerializedName("picture")
    private String picture;
    @SerializedName("title")
    private String title;
    /**
     * An absent video key leaves this null, like every other String field here.
     */
    @SerializedName("video")
    private String video;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateStamp() {
        return createStamp;
    }

    public void setCreateStamp(long createStamp) {
        this.createStamp = createStamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
