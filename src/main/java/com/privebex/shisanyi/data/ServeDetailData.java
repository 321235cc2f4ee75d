package com.privebex.shisanyi.data;

import g.f.b.v.c;

public class ServeDetailData {
    @c("serviceNum")
    private int serviceNum;
    @c("serviceStamp")
    private long serviceStamp;
    @c("surplusNum")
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
