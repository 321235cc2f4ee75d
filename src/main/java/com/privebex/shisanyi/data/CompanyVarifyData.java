/*
 * Gson model with getters only for the company verification record; each field comes from the JSON
 * key of the same name.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

/**
 * The company verification; state 0 = 未申请, 1 = 审核中, 2 = 未通过, 3 = 已通过.
 */
public class CompanyVarifyData {
    /**
     * A missing state key leaves 0, which reads as 未申请 under the meaning given in the class
     * comment.
     */
    @SerializedName("state")
    private int state;

    @SerializedName("city")
    private String city;

    @SerializedName("name")
    private String name;

    @SerializedName("idCard")
    private String idCard;

    /**
     * The id and the display name arrive as separate fields, so a screen can show companyName
     * while sending back the id.
     */
    @SerializedName("company")
    private String company; // 公司id

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("idCardFront")
    private String idCardFront;

    @SerializedName("idCardBack")
    private String idCardBack;

    public int getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public String getIdCardBack() {
        return idCardBack;
    }
}
