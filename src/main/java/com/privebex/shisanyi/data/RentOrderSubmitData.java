package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class RentOrderSubmitData {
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
     * 房屋支付类型
     */
    @SerializedName("housePayType")
    private int housePayType;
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
     * 租金
     */
    @SerializedName("orderPrice")
    private int orderPrice;
    /**
     * 起租日期
     */
    @SerializedName("stayStamp")
    private long stayStamp;
    @SerializedName("type")
    private int type;
    /**
     * 到期时间
     */
    @SerializedName("withdrawStamp")
    private long withdrawStamp;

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

    public int getHousePayType() {
        return housePayType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getMonthNum() {
        return monthNum;
    }

    public int getOrderPrice() {
        return orderPrice;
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

    public void setHousePayType(int housePayType) {
        this.housePayType = housePayType;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setMonthNum(int monthNum) {
        this.monthNum = monthNum;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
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
