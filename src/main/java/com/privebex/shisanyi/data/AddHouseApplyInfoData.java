/*
 * Gson model of a house application together with its review outcome. Each field is bound to its
 * JSON key by @SerializedName, so Java names can change without affecting parsing, while the
 * annotation strings must match the server keys. The accessors are plain reads and writes with no
 * checks, and keys missing from the JSON leave numbers at 0 and references at null.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddHouseApplyInfoData {
    @SerializedName("account")
    private String account;
    @SerializedName("address")
    private String address;//详细地址
    @SerializedName("checkStamp")
    private long  checkStamp; //审核时间
    @SerializedName("checker")
    private String  checker;//审核者
    @SerializedName("decorateType")
    private int  decorateType; //装修类型
    @SerializedName("location")
    private String  location ; //小区位置
    @SerializedName("locationName")
    private String  locationName;//小区名字
    /**
     * Can be null when the key is absent; getPictures hands out this same list, so a caller's
     * edits change this object.
     */
    @SerializedName("pictures")
    private ArrayList<String> pictures;//图片
    @SerializedName("reason")
    private String reason ;//拒绝原因
    @SerializedName("state")
    private int  state; //房屋状态
    /**
     * Integer code with no meaning defined in this class; type and state are independent fields.
     */
    @SerializedName("type")
    private int  type;


    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public long getCheckStamp() {
        return checkStamp;
    }

    public String getChecker() {
        return checker;
    }

    public int getDecorateType() {
        return decorateType;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationName() {
        return locationName;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public String getReason() {
        return reason;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCheckStamp(long checkStamp) {
        this.checkStamp = checkStamp;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public void setDecorateType(int decorateType) {
        this.decorateType = decorateType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }
}
