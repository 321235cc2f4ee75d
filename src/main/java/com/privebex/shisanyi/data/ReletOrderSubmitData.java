package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class ReletOrderSubmitData {
    /**
     * 优惠券id
     */
    @SerializedName("couponId")
    private String couponId;
    /**
     * 优惠券价格
     */
    @SerializedName("couponValue")
    private int couponValue;
    /**
     * 租期天数
     */
    @SerializedName("dayNum")
    private int dayNum;
    /**
     * 押金
     */
    @SerializedName("depositPrice")
    private int depositPrice;
    /**
     * 房屋编号
     */
    @SerializedName("identifier")
    private String identifier;
    /**
     * 租期月份
     */
    @SerializedName("monthNum")
    private int monthNum;
    /**
     * 原订单编号
     */
    @SerializedName("orderNum")
    private String orderNum;
    /**
     * 原订单价格
     */
    @SerializedName("orderPrice")
    private int orderPrice;
    /**
     * 总租金
     */
    @SerializedName("price")
    private int price;
    /**
     * 总费用
     */
    @SerializedName("priceSum")
    private int priceSum;
    /**
     * 续租申请id
     */
    @SerializedName("rentApplyId")
    private String rentApplyId;
    /**
     * 起租时间
     */
    @SerializedName("stayStamp")
    private long stayStamp;
    @SerializedName("type")
    private int type;
    /**
     * 退租时间
     */
    @SerializedName("withdrawStamp")
    private long withdrawStamp;

    public ReletOrderSubmitData() {
    }

    public ReletOrderSubmitData(OrderData orderData, String rentApplyId,
                                int rentApplyPrice, String couponId, int couponValue,
                                int price) {
        bindData(orderData, rentApplyId, rentApplyPrice, couponId, couponValue, price);
    }

    public void bindData(OrderData orderData, String rentApplyId,
                         int rentApplyPrice, String couponId, int couponValue,
                         int price) {
        this.couponId = couponId;
        this.couponValue = couponValue;
        this.depositPrice = 0;
        this.identifier = orderData.getIdentifier();
        this.orderNum = orderData.getOrderNum();
        this.orderPrice = rentApplyPrice;
        this.price = price;
        this.priceSum = this.price;
        this.rentApplyId = rentApplyId;
        this.stayStamp = orderData.getStayStamp();
        this.type = 0;
        this.withdrawStamp = orderData.getWithdrawStamp();

        if (orderData.getUnit() == 0) {
            this.dayNum = orderData.getDayNum();
        } else {
            this.monthNum = orderData.getMonthNum();
        }
    }

    public String getCouponId() {
        return couponId;
    }
    public int getCouponValue() {
        return couponValue;
    }
    public int getDayNum() {
        return dayNum;
    }
    public int getDepositPrice() {
        return depositPrice;
    }
    public String getIdentifier() {
        return identifier;
    }
    public int getMonthNum() {
        return monthNum;
    }
    public String getOrderNum() {
        return orderNum;
    }
    public int getOrderPrice() {
        return orderPrice;
    }
    public int getPrice() {
        return price;
    }
    public int getPriceSum() {
        return priceSum;
    }
    public String getRentApplyId() {
        return rentApplyId;
    }
    public long getStayStamp() {
        return stayStamp;
    }
    public int getType() {
        return type;
    }
    public long getWithdrawStamp() {
        return withdrawStamp;
    }


    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }
    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }
    public void setDepositPrice(int depositPrice) {
        this.depositPrice = depositPrice;
    }
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
    public void setMonthNum(int monthNum) {
        this.monthNum = monthNum;
    }
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public void setPriceSum(int priceSum) {
        this.priceSum = priceSum;
    }
    public void setRentApplyId(String rentApplyId) {
        this.rentApplyId = rentApplyId;
    }
    public void setStayStamp(long stayStamp) {
        this.stayStamp = stayStamp;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setWithdrawStamp(long withdrawStamp) {
        this.withdrawStamp = withdrawStamp;
    }
    
}
