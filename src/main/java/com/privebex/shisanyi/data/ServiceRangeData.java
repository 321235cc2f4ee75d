package com.privebex.shisanyi.data;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

public class ServiceRangeData implements IPickerViewData {

    @SerializedName("endTime")
    private int endTime;
    @SerializedName("id")
    private String id;
    @SerializedName("productId")
    private String productId;
    @SerializedName("startTime")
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
