/*
 * Carries one record of house and service details as Gson parses it from JSON: each field is
 * filled from the key named in its @SerializedName, and the getters and setters only read or
 * replace that field with no checks or conversion. Gson writes the fields directly by reflection,
 * so any logic later added to a setter does not run during parsing. A key absent from the JSON
 * leaves its field at the Java default: null for strings, 0 for numbers and false for booleans.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

/**
 * Has only the implicit no-argument constructor, which Gson calls to create an instance before it
 * fills the fields.
 */
public class HistoryData {

    /**
     * The id is held as a String, so it is compared with equals rather than ==, and leading zeros
     * or letters in it survive unchanged.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("houseName")
    private String houseName;

    @SerializedName("mainPic")
    private String mainPic;

    /**
     * houseSign, type, houseType and houseModel arrive as bare int codes that nothing here maps to
     * a meaning; 0 is also what a missing key yields, so a 0 cannot be told apart from an absent
     * value.
     */
    @SerializedName("houseSign")
    private int houseSign;

    @SerializedName("type")
    private int type;

    @SerializedName("houseType")
    private int houseType;

    @SerializedName("houseModel")
    private int houseModel;

    /**
     * The JSON key keeps the is prefix while the accessors are isCollected() and setCollected();
     * the annotation pins the key, so renaming the field would not change what is read.
     */
    @SerializedName("isCollected")
    private boolean isCollected;

    @SerializedName("picture")
    private String picture;

    @SerializedName("serviceType")
    private int serviceType;

    /**
     * area is the only fractional number; the int prices beside it make Gson reject a JSON value
     * such as 1.5, or one beyond int range, and fail the whole parse instead of rounding.
     */
    @SerializedName("area")
    private double area;

    @SerializedName("housePrice")
    private int housePrice;

    @SerializedName("salePrice")
    private int salePrice;

    @SerializedName("state")
    private int state;

    @SerializedName("unit")
    private int unit;

    @SerializedName("floor")
    private int floor;

    /**
     * collectedId is read independently of the isCollected flag, and the class does not keep the
     * two in agreement, so a caller must check each one separately.
     */
    @SerializedName("collectedId")
    private String collectedId;

    /**
     * Read through isShisanyi(); as a primitive it is false both when the JSON says false and when
     * the key is missing.
     */
    @SerializedName("shisanyi")
    private boolean shisanyi;

    @SerializedName("serviceName")
    private String serviceName;

    @SerializedName("servicePrice")
    private int servicePrice;

    public double getArea() {
        return area;
    }

    public String getCollectedId() {
        return collectedId;
    }

    public int getFloor() {
        return floor;
    }

    public int getHouseModel() {
        return houseModel;
    }

    public String getHouseName() {
        return houseName;
    }

    public int getHousePrice() {
        return housePrice;
    }

    public int getHouseSign() {
        return houseSign;
    }

    public int getHouseType() {
        return houseType;
    }

    public String getId() {
        return id;
    }

    public String getMainPic() {
        return mainPic;
    }

    public String getPicture() {
        return picture;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getServicePrice() {
        return servicePrice;
    }

    public int getServiceType() {
        return serviceType;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getUnit() {
        return unit;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public boolean isShisanyi() {
        return shisanyi;
    }

    public void setArea(double area) {
        this.area = area;
    }

    /**
     * Writes the isCollected field; the parameter name drops the is prefix, so the assignment
     * needs no this.
     */
    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setCollectedId(String collectedId) {
        this.collectedId = collectedId;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setHouseModel(int houseModel) {
        this.houseModel = houseModel;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setHousePrice(int housePrice) {
        this.housePrice = housePrice;
    }

    public void setHouseSign(int houseSign) {
        this.houseSign = houseSign;
    }

    public void setHouseType(int houseType) {
        this.houseType = houseType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServicePrice(int servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setShisanyi(boolean shisanyi) {
        this.shisanyi = shisanyi;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
