/*
 * Gson model of a notification result carrying a deposit price, a house id, a target id, a success
 * flag and two stamp values. Fields map to JSON keys through @SerializedName, and the accessors
 * only read and write them.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class AliNotificationData {
    @SerializedName("depositPrice")
    private int depositPrice;

    @SerializedName("houseId")
    private String houseId;

    /**
     * Boolean read through isResult, following the JavaBean is-prefix rather than getResult.
     */
    @SerializedName("result")
    private boolean result;

    @SerializedName("stayStamp")
    private long stayStamp;

    @SerializedName("targetId")
    private String targetId;

    /**
     * A String here, unlike the integer type codes used by the other models.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("unit")
    private int unit;

    /**
     * Both stamps are longs stored as received; this class applies no unit or conversion.
     */
    @SerializedName("withdrawStamp")
    private long withdrawStamp;

    public int getDepositPrice() {
        return this.depositPrice;
    }

    public String getHouseId() {
        return this.houseId;
    }

    public long getStayStamp() {
        return this.stayStamp;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public String getType() {
        return this.type;
    }

    public int getUnit() {
        return this.unit;
    }

    public long getWithdrawStamp() {
        return this.withdrawStamp;
    }

    public boolean isResult() {
        return this.result;
    }

    public void setDepositPrice(int depositPrice) {
        this.depositPrice = depositPrice;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setStayStamp(long stayStamp) {
        this.stayStamp = stayStamp;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setWithdrawStamp(long withdrawStamp) {
        this.withdrawStamp = withdrawStamp;
    }
}
