package com.privebex.shisanyi.data;

import g.c.b.a;
import g.f.b.v.c;

public class ServiceRangeData implements a {

    @c("endTime")
    private int endTime;
    @c("id")
    private String id;
    @c("productId")
    private String productId;
    @c("startTime")
    private int startTime;

    public int getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return startTime + ":00 - " + endTime + ":00";
    }

    public String getProductId() {
        return productId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
