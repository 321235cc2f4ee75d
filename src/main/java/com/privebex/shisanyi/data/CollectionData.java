/*
 * Gson model of one entry in a collection list: a house summary with a picture, name, size, floor,
 * prices, type codes and state, plus whether it is collected. Each field maps to its JSON key via
 * @SerializedName, and the accessors simply read or write it. The entry carries two identifiers,
 * id and collectedId, kept as separate fields side by side.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class CollectionData {
    /**
     * The only floating-point field; every other number in this class is an int.
     */
    @SerializedName("area")
    private double area;

    /**
     * Separate from id; nothing here derives one from the other.
     */
    @SerializedName("collectedId")
    private String collectedId;

    @SerializedName("floor")
    private int floor;

    @SerializedName("houseModel")
    private int houseModel;

    @SerializedName("houseName")
    private String houseName;

    @SerializedName("houseSign")
    private int houseSign;

    @SerializedName("houseType")
    private int houseType;

    @SerializedName("id")
    private String id;

    /**
     * Exposed as isCollected and setCollected, the JavaBean form for a boolean named isCollected.
     */
    @SerializedName("isCollected")
    private boolean isCollected;

    @SerializedName("mainPic")
    private String mainPic;

    /**
     * price and salePrice are independent ints; no relation between them is enforced here.
     */
    @SerializedName("price")
    private int price;

    @SerializedName("salePrice")
    private int salePrice;

    /**
     * Flag under the JSON key shisanyi, read through isShisanyi.
     */
    @SerializedName("shisanyi")
    private boolean shisanyi;

    @SerializedName("state")
    private int state;

    /**
     * An int code whose meaning is not defined in this class.
     */
    @SerializedName("unit")
    private int unit;

    public double getArea() {
        return this.area;
    }

    public String getCollectedId() {
        return this.collectedId;
    }

    public int getFloor() {
        return this.floor;
    }

    public int getHouseModel() {
        return this.houseModel;
    }

    public String getHouseName() {
        return this.houseName;
    }

    public int getHouseSign() {
        return this.houseSign;
    }

    public int getHouseType() {
        return this.houseType;
    }

    public String getId() {
        return this.id;
    }

    public String getMainPic() {
        return this.mainPic;
    }

    public int getPrice() {
        return this.price;
    }

    public int getSalePrice() {
        return this.salePrice;
    }

    public int getState() {
        return this.state;
    }

    public int getUnit() {
        return this.unit;
    }

    public boolean isCollected() {
        return this.isCollected;
    }

    public boolean isShisanyi() {
        return this.shisanyi;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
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

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public void setShisanyi(boolean shisanyi) {
        this.shisanyi = shisanyi;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
