/*
 * Gson model with getters only; each field is read from the JSON key of the same name and stays
 * null or 0 when that key is absent.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The owner's entrustment application; state 1 = 审核中, 2 = 未通过, 3 = 已通过.
 */
public class BeOwnerApplyData {
    /**
     * A missing state key leaves 0, which matches none of the values 1 to 3 that the class comment
     * defines.
     */
    @SerializedName("state")
    private int state;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    @SerializedName("houseAddress")
    private String houseAddress;

    @SerializedName("renovation")
    private int renovation;

    @SerializedName("type")
    private int type;

    @SerializedName("area")
    private String area;

    @SerializedName("areaName")
    private String areaName;

    /**
     * housePics is null when the key is absent, not an empty list, so it must be checked before
     * iterating.
     */
    @SerializedName("housePics")
    private ArrayList<String> housePics;

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getHouseAddress() {
        return houseAddress;
    }

    public int getRenovation() {
        return renovation;
    }

    public int getType() {
        return type;
    }

    public String getArea() {
        return area;
    }

    public String getAreaName() {
        return areaName;
    }

    public ArrayList<String> getHousePics() {
        return housePics;
    }
}
