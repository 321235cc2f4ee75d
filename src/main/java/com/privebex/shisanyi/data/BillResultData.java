/*
 * Gson model of a billing result with an account, recipient contact details, a tax number, a tax
 * price and a state code. Each field maps to the same-named JSON key, and the accessors add no
 * logic.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class BillResultData {
    @SerializedName("account")
    private String account;

    @SerializedName("address")
    private String address;

    @SerializedName("name")
    private String name;

    /**
     * Phone is kept as a String, so leading zeros or a plus sign survive.
     */
    @SerializedName("phone")
    private String phone;

    @SerializedName("receiver")
    private String receiver;

    /**
     * State is a bare int; this class defines no values or transitions for it.
     */
    @SerializedName("state")
    private int state;

    @SerializedName("taxNum")
    private String taxNum;

    /**
     * taxPrice is an int, separate from taxNum, which is a String.
     */
    @SerializedName("taxPrice")
    private int taxPrice;

    public String getAccount() {
        return this.account;
    }

    public String getAddress() {
        return this.address;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getReceiver() {
        return this.receiver;
    }

    public int getState() {
        return this.state;
    }

    public String getTaxNum() {
        return this.taxNum;
    }

    public int getTaxPrice() {
        return this.taxPrice;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }

    public void setTaxPrice(int taxPrice) {
        this.taxPrice = taxPrice;
    }
}
