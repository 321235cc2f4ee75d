package com.privebex.shisanyi.data;

import g.f.b.v.c;

public class PayResultData {

    /**
     * Stays false until set; the accessors are isPay() and setPay().
     */
    @c("isPay")
    private boolean isPay; // 是否已支付

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }
}
