package com.privebex.shisanyi.data;

import g.f.b.v.c;

/**
 * 服务订单
 */
public class ServiceOrderSubmitData {
    /**
     * 地址id
     */
    @c("addressId")
    private String addressId;

    /**
     * 优惠券id
     */
    @c("couponId")
    private String couponId;
    /**
     * 优惠券价值
     */
    @c("couponValue")
    private int couponValue;
    /**
     * 是否范围
     */
    @c("isRange")
    private boolean isRange;
    /**
     * 商品数量
     */
    @c("normalSum")
    private int normalSum;
    /**
     * 订单金额
     */
    @c("orderPrice")
    private int orderPrice;
    /**
     * 服务地址
     */
    @c("serviceAddress")
    private String serviceAddress;
    /**
     * 服务id
     */
    @c("serviceId")
    private String serviceId;
    /**
     * 预约时刻
     */
    @c("serviceMoment")
    private int serviceMoment;
    /**
     * 服务费用
     */
    @c("servicePrice")
    private int servicePrice;
    /**
     * 服务范围款式
     */
    @c("serviceRangeForm")
    private ServiceRangeData serviceRangeForm;
    /**
     * 服务时间
     */
    @c("serviceStamp")
    private long serviceStamp;
    /**
     * 服务时长
     */
    @c("serviceTime")
    private int serviceTime;
    /**
     * 服务类型
     */
    @c("serviceType")
    private int serviceType;
    @c("type")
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
