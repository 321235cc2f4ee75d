package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class ServeDetailData {
    @SerializedName("serviceNum")
    private int serviceNum;
    @SerializedName("serviceStamp")
    private long serviceStamp;
    @SerializedName("surplusNum")
    private int surplusNum;

    public int getServiceNum() {
        return serviceNum;
    }

    public long getServiceStamp() {
        return serviceStamp;
    }

    public int getSurplusNum() {
        return surplusNum;
    }

    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }

    public void setServiceStamp(long serviceStamp) {
        this.serviceStamp = serviceStamp;
    }

    public void setSurplusNum(int surplusNum) {
        this.surplusNum = surplusNum;
    }
}
