/*
 * Gson model of a response that carries one order number as a string.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class OrderResultData {
    @SerializedName("orderNum")
    private String orderNum;

    public String getOrderNum() {
        return orderNum;
    }
}
