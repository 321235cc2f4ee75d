/*
 * Wraps the single flag of a payment-result reply, read by Gson from isPay; absent means false.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class PayResultData {

    @SerializedName("isPay")
    private boolean isPay; // 是否已支付

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }
}
