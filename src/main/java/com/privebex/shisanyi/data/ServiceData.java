package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceData {
    @SerializedName("brief")
    private String brief;
    @SerializedName("classifyId")
    private String classifyId;
    @SerializedName("id")
    private String id;
    @SerializedName("isCollected")
    private boolean isCollected;

    @SerializedName("isRange")
    private boolean isRange;
    @SerializedName("normalProductVoList")
    private ArrayList<NormalProductData> normalProductVoList;
    @SerializedName("packageProVoList")
    private ArrayList<ServePackageData> packageProVoList;
    @SerializedName("picture")
    private String picture;
    @SerializedName("price")
    private int price;
    @SerializedName("serviceEndStamp")
    private int serviceEndStamp;
    @SerializedName("serviceName")
    private String serviceName;
    @SerializedName("serviceRange")
    private String serviceRange;
    @SerializedName("serviceRangeVoList")
    private ArrayList<ServiceRangeData> serviceRangeVoList;
    @SerializedName("serviceStartStamp")
    private int serviceStartStamp;
    @SerializedName("serviceTime")
    private int serviceTime;
    @SerializedName("serviceType")
    private int serviceType;
    @SerializedName("standard")
    private String standard;
    @SerializedName("unitPrice")
    private int unitPrice;
    @SerializedName("units")
    private int units;
    @SerializedName("variable")
    private int variable;
    @SerializedName("variableMax")
    private int variableMax;
    @SerializedName("variableMin")
    private int variableMin;

    public String getBrief() {
        return brief;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getId() {
        return id;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public boolean isRange() {
        return isRange;
    }

    public ArrayList<NormalProductData> getNormalProductVoList() {
        return normalProductVoList;
    }

    public ArrayList<ServePackageData> getPackageProVoList() {
        return packageProVoList;
    }

    public String getPicture() {
        return picture;
    }

    public int getPrice() {
        return price;
    }

    public int getServiceEndStamp() {
        return serviceEndStamp;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceRange() {
        return serviceRange;
    }

    public ArrayList<ServiceRangeData> getServiceRangeVoList() {
        return serviceRangeVoList;
    }

    public int getServiceStartStamp() {
        return serviceStartStamp;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getStandard() {
        return standard;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public int getUnits() {
        return units;
    }

    public int getVariable() {
        return variable;
    }

    public int getVariableMax() {
        return variableMax;
    }

    public int getVariableMin() {
        return variableMin;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNormalProductVoList(ArrayList<NormalProductData> normalProductVoList) {
        this.normalProductVoList = normalProductVoList;
    }

    public void setPackageProVoList(ArrayList<ServePackageData> packageProVoList) {
        this.packageProVoList = packageProVoList;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRange(boolean range) {
        isRange = range;
    }

    public void setServiceEndStamp(int serviceEndStamp) {
        this.serviceEndStamp = serviceEndStamp;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceRange(String serviceRange) {
        this.serviceRange = serviceRange;
    }

    public void setServiceRangeVoList(ArrayList<ServiceRangeData> serviceRangeVoList) {
        this.serviceRangeVoList = serviceRangeVoList;
    }

    public void setServiceStartStamp(int serviceStartStamp) {
        this.serviceStartStamp = serviceStartStamp;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUnits(int units) {
        this.units = units;
    }

    public void setVariable(int variable) {
        this.variable = variable;
    }

    public void setVariableMax(int variableMax) {
        this.variableMax = variableMax;
    }

    public void setVariableMin(int variableMin) {
        this.variableMin = variableMin;
    }
}
