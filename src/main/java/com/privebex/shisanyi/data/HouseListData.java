/*
 * Holds one page of house listings parsed by Gson: totalPage gives the page count and list the
 * HouseData items, left null if the key is absent.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HouseListData {

    @SerializedName("totalPage")
    private int totalPage; // 总页数

    @SerializedName("list")
    private ArrayList<HouseData> list; // 房源列表

    public ArrayList<HouseData> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setList(ArrayList<HouseData> list) {
        this.list = list;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
