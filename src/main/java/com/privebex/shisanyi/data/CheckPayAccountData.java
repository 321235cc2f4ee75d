/*
 * Gson model of the user's payment account state: an Alipay account and account name, plus the
 * flags isAliPay and isWx.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class CheckPayAccountData {
    @SerializedName("aliPay")
    private String aliPay;

    @SerializedName("aliPayName")
    private String aliPayName;

    @SerializedName("isAliPay")
    private boolean isAliPay;

    @SerializedName("isWx")
    private boolean isWx;

    public String getAliPay() {
        return this.aliPay;
    }

    public String getAliPayName() {
        return this.aliPayName;
    }

    public boolean isAliPay() {
        return this.isAliPay;
    }

    public boolean isWx() {
        return this.isWx;
    }

    public void setAliPay(String aliPay) {
        this.aliPay = aliPay;
    }

    /**
     * Overload of setAliPay: a boolean argument sets the isAliPay flag and a String sets the
     * aliPay account, so the argument type decides which field changes.
     */
    public void setAliPay(boolean isAliPay) {
        this.isAliPay = isAliPay;
    }

    public void setAliPayName(String aliPayName) {
        this.aliPayName = aliPayName;
    }

    public void setWx(boolean isWx) {
        this.isWx = isWx;
    }
}
