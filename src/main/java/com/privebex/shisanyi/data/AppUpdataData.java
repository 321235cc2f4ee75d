/*
 * Gson model of an app update description: a version code, content text, a download URL, a name
 * and whether the update is mandatory.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class AppUpdataData {
    @SerializedName("code")
    private int code;

    @SerializedName("content")
    private String content;

    @SerializedName("downUrl")
    private String downUrl;

    /**
     * The JSON key isMandatory feeds a field and accessors spelled isMadatory; only the annotation
     * string must match the server, so callers use isMadatory and setMadatory.
     */
    @SerializedName("isMandatory")
    private boolean isMadatory;

    @SerializedName("name")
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
