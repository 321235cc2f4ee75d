package com.privebex.shisanyi.data;

import g.f.b.v.c;

/**
 * Holds a bill together with its recipient details. Strings stay null and state and taxPrice stay
 * 0 until set.
 */
public class BillResultData {
    @c("account")
    private String account;

    @c("address")
    private String address;

    @c("name")
    private String name;

    @c("phone")
    private String phone;

    @c("receiver")
    private String receiver;

    /**
     * A plain int with no named values defined here.
     */
    @c("state")
    private int state;

    @c("taxNum")
    private String taxNum;

    /**
     * An int, so it cannot hold a fractional amount.
     */
    @c("taxPrice")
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
