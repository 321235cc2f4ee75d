/*
 * Gson model of a coupon: its amounts (value, discount, reachValue, decreaseValue), type and state
 * codes, an effective flag, and validity data given both as stamps and as int settings. Each field
 * is bound to a JSON key by @SerializedName, and the accessors only read or write it. No method
 * combines the fields, so any rule linking type to value, discount or reachValue is applied
 * outside this class.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class CouponData {
    @SerializedName("decreaseValue")
    private int decreaseValue;

    @SerializedName("discount")
    private int discount;

    @SerializedName("effective")
    private boolean effective;

    /**
     * effectiveTime and effectiveType are ints, while every time stamp in this class is a long.
     */
    @SerializedName("effectiveTime")
    private int effectiveTime;

    @SerializedName("effectiveType")
    private int effectiveType;

    @SerializedName("endStamp")
    private long endStamp;

    /**
     * The JSON key id maps to the field CouponId, reached through getCouponId and setCouponId
     * rather than getId.
     */
    @SerializedName("id")
    private String CouponId;

    @SerializedName("name")
    private String name;

    @SerializedName("startStamp")
    private long startStamp;

    @SerializedName("reachValue")
    private int reachValue;

    @SerializedName("state")
    private int state;

    @SerializedName("type")
    private int type;

    @SerializedName("value")
    private int value;

    /**
     * A field named getTime under the key getTime, so its getter becomes getGetTime.
     */
    @SerializedName("getTime")
    private int getTime;

    /**
     * An int code whose meaning is not defined in this class.
     */
    @SerializedName("service")
    private int service;

    /**
     * The fixed start and end stamps are stored beside startStamp and endStamp; this class never
     * chooses between the two pairs.
     */
    @SerializedName("fixedStartStamp")
    private long fixedStartStamp;

    @SerializedName("fixedEndStamp")
    private long fixedEndStamp;

    public int getDecreaseValue() {
        return this.decreaseValue;
    }

    public int getDiscount() {
        return this.discount;
    }

    public int getEffectiveTime() {
        return this.effectiveTime;
    }

    public int getEffectiveType() {
        return this.effectiveType;
    }

    public long getEndStamp() {
        return this.endStamp;
    }

    public String getCouponId() {
        return this.CouponId;
    }

    public int getGetTime() {
        return getTime;
    }

    public int getService() {
        return service;
    }

    public long getFixedStartStamp() {
        return fixedStartStamp;
    }

    public long getFixedEndStamp() {
        return fixedEndStamp;
    }

    public String getName() {
        return this.name;
    }

    public int getReachValue() {
        return this.reachValue;
    }

    public long getStartStamp() {
        return this.startStamp;
    }

    public int getState() {
        return this.state;
    }

    public int getType() {
        return this.type;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns the stored flag as parsed; it is not computed from the start or end stamps.
     */
    public boolean isEffective() {
        return this.effective;
    }

    public void setDecreaseValue(int decreaseValue) {
        this.decreaseValue = decreaseValue;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setEffectiveType(int effectiveType) {
        this.effectiveType = effectiveType;
    }

    public void setCouponId(String couponId) {
        this.CouponId = couponId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReachValue(int reachValue) {
        this.reachValue = reachValue;
    }

    public void setGetTime(int getTime) {
        this.getTime = getTime;
    }

    public void setService(int service) {
        this.service = service;
    }

    public void setFixedStartStamp(long fixedStartStamp) {
        this.fixedStartStamp = fixedStartStamp;
    }

    public void setFixedEndStamp(long fixedEndStamp) {
        this.fixedEndStamp = fixedEndStamp;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setEndStamp(long endStamp) {
        this.endStamp = endStamp;
    }

    public void setStartStamp(long startStamp) {
        this.startStamp = startStamp;
    }

}
