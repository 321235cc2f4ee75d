/*
 * Gson model with getters only for the fields of a WeChat app payment request signed by the
 * server. Every field is a string, timeStamp included, so the values can be passed on unchanged.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class WeixinSignData {
    @SerializedName("appId")
    private String appId;

    @SerializedName("mchId")
    private String mchId;

    @SerializedName("nonceStr")
    private String nonceStr;

    /**
     * The field is named pack because Java reserves package as a keyword; it is read from the JSON
     * key pack.
     */
    @SerializedName("pack")
    private String pack;

    @SerializedName("paySign")
    private String paySign;

    @SerializedName("prepayId")
    private String prepayId;

    @SerializedName("timeStamp")
    private String timeStamp;

    public String getAppId() {
        return appId;
    }

    public String getMchId() {
        return mchId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPack() {
        return pack;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
