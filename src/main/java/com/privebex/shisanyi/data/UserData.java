/*
 * Gson model of a user profile. Each field is bound to a JSON key by @SerializedName and exposed
 * through a plain getter and setter with no checks or conversion. The class has only the implicit
 * no-argument constructor, so keys absent from the JSON leave Java defaults: null for strings, 0
 * for ints and false for booleans.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class UserData {

    /**
     * The identifier is kept as a String, so it is compared as text rather than as a number.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("phone")
    private String phone;
    @SerializedName("name")
    private String name;
    /**
     * Stored as a boolean; this class does not define which value stands for which sex.
     */
    @SerializedName("sex")
    private boolean sex;
    @SerializedName("idCard")
    private String idCard;
    @SerializedName("wxId")
    private String wxId;
    /**
     * These four counters are plain ints, so an absent key reads as 0 and cannot be told apart
     * from a real zero.
     */
    @SerializedName("houseNum")
    private int houseNum;
    @SerializedName("cancelNum")
    private int cancelNum;
    @SerializedName("renewalNum")
    private int renewalNum;
    @SerializedName("changeNum")
    private int changeNum;
    @SerializedName("avatarUrl")
    private String avatarUrl;
    @SerializedName("zhimaAuth")
    private boolean zhimaAuth;
    /**
     * joinState and enterpriseState are integer codes whose values this class neither defines nor
     * checks.
     */
    @SerializedName("joinState")
    private int joinState;
    @SerializedName("enterpriseState")
    private int enterpriseState;
    /**
     * Kept exactly as received, with no scaling or unit applied here.
     */
    @SerializedName("income")
    private int income;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("state")
    private boolean state;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Boolean getters use the is prefix. Gson reads and writes the fields directly, so these
     * method names do not affect the JSON keys.
     */
    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public int getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(int houseNum) {
        this.houseNum = houseNum;
    }

    public int getCancelNum() {
        return cancelNum;
    }

    public void setCancelNum(int cancelNum) {
        this.cancelNum = cancelNum;
    }

    public int getRenewalNum() {
        return renewalNum;
    }

    public void setRenewalNum(int renewalNum) {
        this.renewalNum = renewalNum;
    }

    public int getChangeNum() {
        return changeNum;
    }

    public void setChangeNum(int changeNum) {
        this.changeNum = changeNum;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isZhimaAuth() {
        return zhimaAuth;
    }

    public void setZhimaAuth(boolean zhimaAuth) {
        this.zhimaAuth = zhimaAuth;
    }

    public int getJoinState() {
        return joinState;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }

    public int getEnterpriseState() {
        return enterpriseState;
    }

    public void setEnterpriseState(int enterpriseState) {
        this.enterpriseState = enterpriseState;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
