package com.privebex.shisanyi.data;

import g.f.b.v.c;

/**
 * Plain holder: each accessor reads or writes one field, with no checks or derived values. A new
 * instance holds null strings, zero numbers and false flags until a setter writes them.
 */
public class HistoryData {

    /**
     * Every annotation string in this class matches its field name. Renaming a field leaves its
     * string as it is unless that is edited too.
     */
    @c("id")
    private String id;

    @c("houseName")
    private String houseName;

    @c("mainPic")
    private String mainPic;

    @c("houseSign")
    private int houseSign;

    @c("type")
    private int type;

    @c("houseType")
    private int houseType;

    @c("houseModel")
    private int houseModel;

    /**
     * The field keeps the "is" prefix, but the accessors are isCollected() and setCollected().
     */
    @c("isCollected")
    private boolean isCollected;

    @c("picture")
    private String picture;

    @c("serviceType")
    private int serviceType;

    /**
     * Area is the only fractional value here; the prices and counts below are whole ints.
     */
    @c("area")
    private double area;

    /**
     * housePrice and salePrice are stored separately, and nothing here derives one from the other.
     */
    @c("housePrice")
    private int housePrice;

    @c("salePrice")
    private int salePrice;

    @c("state")
    private int state;

    @c("unit")
    private int unit;

    @c("floor")
    private int floor;

    @c("collectedId")
    private String collectedId;

    /**
     * A second flag, read through isShisanyi(); unlike isCollected, its field name has no prefix.
     */
    @c("shisanyi")
    private boolean shisanyi;

    @c("serviceName")
    private String serviceName;

    @c("servicePrice")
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
