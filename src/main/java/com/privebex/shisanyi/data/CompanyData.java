/*
 * Gson model of one company, holding an id and its display name; the setters let the client build
 * or edit an instance as well.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class CompanyData {
    @SerializedName("id")
    private String id;

    @SerializedName("companyName")
    private String companyName;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
