package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class ServiceCollectData {
    /**
     * 收藏id
     */
    @SerializedName("collectedId")
    private String collectedId;
    /**
     * 服务id
     */
    @SerializedName("id")
    private String id;
    /**
     * 是否收藏
     */
    @SerializedName("isCollected")
    private boolean isCollected;
    /**
     * 服务名称
     */
    @SerializedName("serviceName")
    private String serviceName;
    /**
     * 服务图片
     */
    @SerializedName("servicePicture")
    private String servicePicture;
    /**
     * 服务类型
     */
    @SerializedName("serviceType")
    private int serviceType;

    public String getCollectedId() {
        return collectedId;
    }

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServicePicture() {
        return servicePicture;
    }

    public int getServiceType() {
        return serviceType;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setCollectedId(String collectedId) {
        this.collectedId = collectedId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServicePicture(String servicePicture) {
        this.servicePicture = servicePicture;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

}
