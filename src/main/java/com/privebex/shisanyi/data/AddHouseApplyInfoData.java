package com.privebex.shisanyi.data;

import g.f.b.v.c;

import java.util.ArrayList;

/**
 * Holds one house application and the details of its review. Fields never set keep Java defaults:
 * 0 for the numeric fields including checkStamp, and null for the strings and pictures.
 */
public class AddHouseApplyInfoData {
    @c("account")
    private String account;
    @c("address")
    private String address;//详细地址
    @c("checkStamp")
    private long  checkStamp; //审核时间
    @c("checker")
    private String  checker;//审核者
    @c("decorateType")
    private int  decorateType; //装修类型
    @c("location")
    private String  location ; //小区位置
    @c("locationName")
    private String  locationName;//小区名字
    @c("pictures")
    private ArrayList<String> pictures;//图片
    @c("reason")
    private String reason ;//拒绝原因
    @c("state")
    private int  state; //房屋状态
    @c("type")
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

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this object.
     */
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
