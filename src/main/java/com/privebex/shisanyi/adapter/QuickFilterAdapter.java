/*
 * Passes QueryMoreAdapter four option groups from FilterOptions, keyed by heading, in a
 * LinkedHashMap so they come back out in the order they were put in.
 */
package com.privebex.shisanyi.adapter;

import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.filter.FilterOptions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 新房更多查询: area, open state, sale state and house model, in the order the screen reads them.
 */
public final class QuickFilterAdapter extends QueryMoreAdapter {

    public QuickFilterAdapter() {
        super(ShiSanYiApp.Companion.getContext(), groups());
    }

    private static Map<String, List<String>> groups() {
        Map<String, List<String>> options = new LinkedHashMap<>();
        // 面积 and 户型 use the same FilterOptions lists as MoreFilterAdapter, so changing those lists
        // changes both screens.
        options.put("面积", FilterOptions.INSTANCE.getAreaOptions());
        options.put("开盘状态", FilterOptions.INSTANCE.getOpenStatusOptions());
        options.put("销售状态", FilterOptions.INSTANCE.getSaleStatusOptions());
        options.put("户型", FilterOptions.INSTANCE.getRoomOptions());
        return options;
    }
}
