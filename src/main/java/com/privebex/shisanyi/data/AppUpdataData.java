package com.privebex.shisanyi.data;

import g.f.b.v.c;

/**
 * Update details. isMadatory() reads false until it is set.
 */
public class AppUpdataData {
    @c("code")
    private int code;

    @c("content")
    private String content;

    @c("downUrl")
    private String downUrl;

    /**
     * The field is spelled isMadatory but its quoted key is "isMandatory". When renaming the
     * field, keep the quoted key as it is.
     */
    @c("isMandatory")
    private boolean isMadatory;

    @c("name")
    private String name;

    public int getCode() {
        return this.code;
    }

    public String getContent() {
        return this.content;
    }

    public String getDownUrl() {
        return this.downUrl;
    }

    public String getName() {
        return this.name;
    }

    public boolean isMadatory() {
        return this.isMadatory;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setMadatory(boolean isMadatory) {
        this.isMadatory = isMadatory;
    }

    public void setName(String name) {
        this.name = name;
    }
}
