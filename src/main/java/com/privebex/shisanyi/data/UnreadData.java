package com.privebex.shisanyi.data;

import g.f.b.v.c;

public class UnreadData {
    @c("unReadNum")
    private int unReadNum;

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
