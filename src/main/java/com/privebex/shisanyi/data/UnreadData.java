package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class UnreadData {
    @SerializedName("unReadNum")
    private int unReadNum;

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
