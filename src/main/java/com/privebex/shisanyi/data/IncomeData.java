/*
 * Carries one income or expense entry parsed by Gson from JSON: an int type code, an int amount,
 * an identifier string and a creation timestamp. Fields are filled by reflection and the accessors
 * do no checks.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class IncomeData {

    @SerializedName("type")
    private int type; // 收支类型

    @SerializedName("price")
    private int price; // 收支金额

    @SerializedName("identifier")
    private String identifier; // 交易信息标志

    /**
     * createStamp is a long, so epoch-sized values that would overflow an int still fit.
     */
    @SerializedName("createStamp")
    private long createStamp; // 创建时间

    public long getCreateStamp() {
        return createStamp;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public void setCreateStamp(long createStamp) {
        this.createStamp = createStamp;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setType(int type) {
        this.type = type;
    }
}
