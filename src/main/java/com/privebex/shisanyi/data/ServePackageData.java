package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class ServePackageData {
    @SerializedName("effectiveTime")
    private int effectiveTime;
    @SerializedName("id")
    private String id;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("picture")
    private String picture;
    @SerializedName("price")
    private int price;
    @SerializedName("productId")
    private String productId;
    @SerializedName("serviceNum")
    private int serviceNum;
    @SerializedName("type")
    private boolean type;

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPicture() {
        return picture;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public int getServiceNum() {
        return serviceNum;
    }

    public boolean isType() {
        return type;
    }

    public boolean getType() {
        return type;
    }

    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
