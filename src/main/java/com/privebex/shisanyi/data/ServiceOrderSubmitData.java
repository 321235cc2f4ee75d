package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

/**
 * 服务订单
 */
public class ServiceOrderSubmitData {
    /**
     * 地址id
     */
    @SerializedName("addressId")
    private String addressId;

    /**
     * 优惠券id
     */
    @SerializedName("couponId")
    private String couponId;
    /**
     * 优惠券价值
     */
    @SerializedName("couponValue")
    private int couponValue;
    /**
     * 是否范围
     */
    @SerializedName("isRange")
    private boolean isRange;
    /**
     * 商品数量
     */
    @SerializedName("normalSum")
    private int normalSum;
    /**
     * 订单金额
     */
    @SerializedName("orderPrice")
    private int orderPrice;
    /**
     * 服务地址
     */
    @SerializedName("serviceAddress")
    private String serviceAddress;
    /**
     * 服务id
     */
    @SerializedName("serviceId")
    private String serviceId;
    /**
     * 预约时刻
     */
    @SerializedName("serviceMoment")
    private int serviceMoment;
    /**
     * 服务费用
     */
    @SerializedName("servicePrice")
    private int servicePrice;
    /**
     * 服务范围款式
     */
    @SerializedName("serviceRangeForm")
    private ServiceRangeData serviceRangeForm;
    /**
     * 服务时间
     */
    @SerializedName("serviceStamp")
    private long serviceStamp;
    /**
     * 服务时长
     */
    @SerializedName("serviceTime")
    private int serviceTime;
    /**
     * 服务类型
     */
    @SerializedName("serviceType")
    private int serviceType;
    @SerializedName("type")
    private int type;

    public String getAddressId() {
        return addressId;
    }

    public String getCouponId() {
        return couponId;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public int getNormalSum() {
        return normalSum;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getServiceMoment() {
        return serviceMoment;
    }

    public int getServicePrice() {
        return servicePrice;
    }

    public ServiceRangeData getServiceRangeForm() {
        return serviceRangeForm;
    }

    public long getServiceStamp() {
        return serviceStamp;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public int getServiceType() {
        return serviceType;
    }

    public int getType() {
        return type;
    }

    public boolean isRange() {
        return isRange;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public void setNormalSum(int normalSum) {
        this.normalSum = normalSum;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setRange(boolean range) {
        isRange = range;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceMoment(int serviceMoment) {
        this.serviceMoment = serviceMoment;
    }

    public void setServicePrice(int servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setServiceRangeForm(ServiceRangeData serviceRangeForm) {
        this.serviceRangeForm = serviceRangeForm;
    }

    public void setServiceStamp(long serviceStamp) {
        this.serviceStamp = serviceStamp;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
