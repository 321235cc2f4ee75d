/*
 * Gson model of a total income; a missing key yields 0.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class TotalIncomData {
    @SerializedName("income")
    private int income; // 分

    public int getIncome() {
        return income;
    }
}
