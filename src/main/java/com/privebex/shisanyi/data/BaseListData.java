/*
 * Generic Gson wrapper for one page of results: the items under list plus totalPage.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson fills T only when the caller parses with a full parameterized type such as a TypeToken;
 * otherwise the list elements are not converted to T.
 */
public class BaseListData<T> {
    @SerializedName("list")
    private ArrayList<T> list;

    @SerializedName("totalPage")
    private int totalPage;

    public ArrayList<T> getList() {
        return this.list;
    }

    public int getTotalPage() {
        return this.totalPage;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
