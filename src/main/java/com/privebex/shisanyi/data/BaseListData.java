package com.privebex.shisanyi.data;

import g.f.b.v.c;

import java.util.ArrayList;

/**
 * One page of T items plus the page count.
 */
public class BaseListData<T> {
    @c("list")
    private ArrayList<T> list;

    @c("totalPage")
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
