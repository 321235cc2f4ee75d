/*
 * Gson model holding the single string of an Alipay payment response.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class AliPayData {
    @SerializedName("body")
    private String body; // 支付宝订单串

    public String getBody() {
        return body;
    }
}
