/*
 * Holds the full detail of one house listing as Gson parses it from JSON: identity, pictures,
 * prices, layout, location, facilities, the housekeeper's contact details and several state codes.
 * Each field is filled by reflection from the key in its @SerializedName, bypassing the setters,
 * and the accessors only read or replace fields with no validation. Missing keys leave nulls,
 * zeros and false, and the list fields stay null rather than empty. HouseListData groups instances
 * of this class into a page.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the implicit no-argument constructor for Gson; the three list fields are null until
 * parsed or set, so callers must check them before iterating.
 */
public class HouseData {

    @SerializedName("id")
    private String id; // 房源标识

    /**
     * identifier is a second string key separate from id; this class treats both as opaque and
     * hands them back exactly as received.
     */
    @SerializedName("identifier")
    private String identifier; // 管家标识

    @SerializedName("houseName")
    private String houseName; // 房源名称

    @SerializedName("mainPic")
    private String mainPic; // 房源主图

    /**
     * houseSign and the other int fields below such as type, toward, decorateType, housePayType,
     * openState and saleState are bare codes with no meaning attached here; 0 is both a possible
     * code and the value left by a missing key.
     */
    @SerializedName("houseSign")
    private int houseSign; // 房源标签

    /**
     * price and salePrice are ints, so a JSON value with a fraction or beyond int range makes Gson
     * fail the whole parse rather than round it.
     */
    @SerializedName("price")
    private int price; // 月租价格

    @SerializedName("salePrice")
    private int salePrice; // 售卖价格

    /**
     * The JSON key location feeds the field address and its getAddress and setAddress pair;
     * because key and field name differ, it is the annotation string, not the field name, that
     * decides what gets parsed.
     */
    @SerializedName("location")
    private String address; // 房源地址

    @SerializedName("type")
    private int type; // 房源类型

    @SerializedName("houseType")
    private int houseType; // 房屋类型

    @SerializedName("houseModel")
    private int houseModel; // 房源户型

    @SerializedName("floor")
    private int floor; // 所在楼层

    /**
     * Key isRent is read through isRent() and written with setRent(); like the other booleans it
     * reads false when the key is absent.
     */
    @SerializedName("isRent")
    private boolean isRent; // 是否预租

    /**
     * area is a double, the only fractional number in the class, so it keeps values such as 89.5
     * exactly as sent.
     */
    @SerializedName("area")
    private double area; // 平方数

    @SerializedName("unit")
    private int unit; // 房源单位

    @SerializedName("toward")
    private int toward; // 朝向

    /**
     * rentType is read as text unlike the int type codes; Gson also accepts a bare JSON number
     * here and keeps its digits as a string.
     */
    @SerializedName("rentType")
    private String rentType; // 租赁方式

    /**
     * Both picture lists are declared as List, so Gson builds an ArrayList for each; their getters
     * return that same list, and changes made through it show up in this object.
     */
    @SerializedName("houseTypePics")
    private List<String> houseTypePics; // 户型图

    @SerializedName("housePics")
    private List<String> housePics; // 房源图片

    @SerializedName("buildingType")
    private String buildingType; // 建筑样式

    /**
     * facility is declared as the concrete ArrayList, unlike the two List fields, so setFacility
     * accepts only an ArrayList and getFacility returns the stored list itself.
     */
    @SerializedName("facility")
    private ArrayList<String> facility; // 房屋设施

    @SerializedName("description")
    private String description; // 描述

    @SerializedName("decorateType")
    private int decorateType; // 装修类型

    /**
     * Longitude and latitude arrive as strings; callers that need coordinates must parse them and
     * handle null or non-numeric text there.
     */
    @SerializedName("longitude")
    private String longitude; // 经度

    @SerializedName("latitude")
    private String latitude; // 纬度

    @SerializedName("districtName")
    private String districtName; // 小区名称

    @SerializedName("isCollected")
    private boolean isCollected; // 是否收藏

    @SerializedName("housePayType")
    private int housePayType; // 房源付款方式

    @SerializedName("openState")
    private int openState; // 开锁状态

    @SerializedName("housekeeperName")
    private String housekeeperName; // 管家名称

    /**
     * housekeeperNum is text even though it holds a count, so any arithmetic or comparison needs
     * parsing first, and "12" sorts before "9" as a string.
     */
    @SerializedName("housekeeperNum")
    private String housekeeperNum; // 管家已服务的房源数

    @SerializedName("housekeeperPhone")
    private String housekeeperPhone; // 管家电话

    @SerializedName("housekeeperPic")
    private String housekeeperPic; // 管家头像

    @SerializedName("saleState")
    private int saleState; // 上架状态

    /**
     * houseYear is an int while year is a String; they come from separate keys and nothing here
     * keeps them consistent.
     */
    @SerializedName("houseYear")
    private int houseYear; // 楼盘年份

    @SerializedName("year")
    private String year; // 年代

    public String getAddress() {
        return address;
    }

    public double getArea() {
        return area;
    }

    public String getBuildingType() {
        return buildingType;
    }

    public int getDecorateType() {
        return decorateType;
    }

    public String getDescription() {
        return description;
    }

    public String getDistrictName() {
        return districtName;
    }

    public ArrayList<String> getFacility() {
        return facility;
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

    public int getHousePayType() {
        return housePayType;
    }

    public List<String> getHousePics() {
        return housePics;
    }

    public int getHouseSign() {
        return houseSign;
    }

    public int getHouseType() {
        return houseType;
    }

    public List<String> getHouseTypePics() {
        return houseTypePics;
    }

    public int getHouseYear() {
        return houseYear;
    }

    public String getHousekeeperName() {
        return housekeeperName;
    }

    public String getHousekeeperNum() {
        return housekeeperNum;
    }

    public String getHousekeeperPhone() {
        return housekeeperPhone;
    }

    public String getHousekeeperPic() {
        return housekeeperPic;
    }

    public String getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMainPic() {
        return mainPic;
    }

    public int getOpenState() {
        return openState;
    }

    public int getPrice() {
        return price;
    }

    public String getRentType() {
        return rentType;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public int getSaleState() {
        return saleState;
    }

    public int getToward() {
        return toward;
    }

    public int getType() {
        return type;
    }

    public int getUnit() {
        return unit;
    }

    public String getYear() {
        return year;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public boolean isRent() {
        return isRent;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setBuildingType(String buildingType) {
        this.buildingType = buildingType;
    }

    /**
     * Writes isCollected; the parameter drops the is prefix so no this is needed.
     */
    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setDecorateType(int decorateType) {
        this.decorateType = decorateType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setFacility(ArrayList<String> facility) {
        this.facility = facility;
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

    public void setHousePayType(int housePayType) {
        this.housePayType = housePayType;
    }

    public void setHousePics(List<String> housePics) {
        this.housePics = housePics;
    }

    public void setHouseSign(int houseSign) {
        this.houseSign = houseSign;
    }

    public void setHouseType(int houseType) {
        this.houseType = houseType;
    }

    public void setHouseTypePics(List<String> houseTypePics) {
        this.houseTypePics = houseTypePics;
    }

    public void setHouseYear(int houseYear) {
        this.houseYear = houseYear;
    }

    public void setHousekeeperName(String housekeeperName) {
        this.housekeeperName = housekeeperName;
    }

    public void setHousekeeperNum(String housekeeperNum) {
        this.housekeeperNum = housekeeperNum;
    }

    public void setHousekeeperPhone(String housekeeperPhone) {
        this.housekeeperPhone = housekeeperPhone;
    }

    public void setHousekeeperPic(String housekeeperPic) {
        this.housekeeperPic = housekeeperPic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRent(boolean rent) {
        isRent = rent;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    public void setToward(int toward) {
        this.toward = toward;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
