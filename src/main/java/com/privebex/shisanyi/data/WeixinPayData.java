/*
 * Gson wrapper holding one WeixinSignData, read from the JSON key appSignBean rather than the
 * field name signBean.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class WeixinPayData {

    @SerializedName("appSignBean")
    private WeixinSignData signBean;

    public WeixinSignData getSignBean() {
        return signBean;
    }

    public void setSignBean(WeixinSignData signBean) {
        this.signBean = signBean;
    }
}
