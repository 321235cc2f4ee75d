package com.privebex.shisanyi.data;

import g.f.b.v.c;

/**
 * Holds the payment account state for two providers.
 */
public class CheckPayAccountData {
    @c("aliPay")
    private String aliPay;

    @c("aliPayName")
    private String aliPayName;

    @c("isAliPay")
    private boolean isAliPay;

    @c("isWx")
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
     * This overload takes a boolean and writes isAliPay. The String overload above writes aliPay,
     * so the argument type decides which field changes.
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
