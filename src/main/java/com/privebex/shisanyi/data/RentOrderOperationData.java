package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class RentOrderOperationData {
    /**
     * 期望的房屋编号
     */
    @SerializedName("aimIdent")
    private String aimIdent;
    /**
     * 申请时间
     */
    @SerializedName("applyStamp")
    private long applyStamp;
    /**
     * 取消订单时间
     */
    @SerializedName("cancelStamp")
    private long cancelStamp;
    /**
     * 审核时间
     */
    @SerializedName("checkStamp")
    private long checkStamp;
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
     * id
     */
    @SerializedName("id")
    private String id;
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
     * 新订单编号
     */
    @SerializedName("newOrderId")
    private String newOrderId;
    /**
     * 原订单编号
     */
    @SerializedName("orderNum")
    private String orderNum;
    /**
     * 原因
     */
    @SerializedName("reason")
    private String reason;
    /**
     * 寄出时间
     */
    @SerializedName("sendStamp")
    private long sendStamp;
    /**
     * 状态
     */
    @SerializedName("state")
    private int state;
    /**
     * 起租时间
     */
    @SerializedName("stayStamp")
    private long stayStamp;
    @SerializedName("type")
    private int type;
    /**
     * 单位
     */
    @SerializedName("unit")
    private int unit;

    public String getAimIdent() {
        return aimIdent;
    }
    public long getApplyStamp() {
        return applyStamp;
    }
    public long getCancelStamp() {
        return cancelStamp;
    }
    public long getCheckStamp() {
        return checkStamp;
    }
    public int getDayNum() {
        return dayNum;
    }
    public int getDepositPrice() {
        return depositPrice;
    }
    public String getId() {
        return id;
    }
    public String getIdentifier() {
        return identifier;
    }
    public int getMonthNum() {
        return monthNum;
    }
    public String getNewOrderId() {
        return newOrderId;
    }
    public String getOrderNum() {
        return orderNum;
    }
    public String getReason() {
        return reason;
    }
    public long getSendStamp() {
        return sendStamp;
    }
    public int getState() {
        return state;
    }
    public long getStayStamp() {
        return stayStamp;
    }
    public int getType() {
        return type;
    }
    public int getUnit() {
        return unit;
    }


    public void setAimIdent(String aimIdent) {
        this.aimIdent = aimIdent;
    }
    public void setApplyStamp(long applyStamp) {
        this.applyStamp = applyStamp;
    }
    public void setCancelStamp(long cancelStamp) {
        this.cancelStamp = cancelStamp;
    }
    public void setCheckStamp(long checkStamp) {
        this.checkStamp = checkStamp;
    }
    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }
    public void setDepositPrice(int depositPrice) {
        this.depositPrice = depositPrice;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
    public void setMonthNum(int monthNum) {
        this.monthNum = monthNum;
    }
    public void setNewOrderId(String newOrderId) {
        this.newOrderId = newOrderId;
    }
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
    public void setReason(String reason) {
        this.reason = reason;
    }
    public void setSendStamp(long sendStamp) {
        this.sendStamp = sendStamp;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setStayStamp(long stayStamp) {
        this.stayStamp = stayStamp;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUnit(int unit) {
        this.unit = unit;
    }
    
}
