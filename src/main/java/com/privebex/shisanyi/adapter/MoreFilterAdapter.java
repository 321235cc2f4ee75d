/*
 * Builds the group map passed to the QueryMoreAdapter constructor: each key is the heading of one
 * option group and each value is that group's option list from FilterOptions.
 */
package com.privebex.shisanyi.adapter;

import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.filter.FilterOptions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 二手房更多查询: floor, toward, renovation, house age, house model and area, in the order the
 * screen reads them.
 */
public final class MoreFilterAdapter extends QueryMoreAdapter {

    public MoreFilterAdapter() {
        super(ShiSanYiApp.Companion.getContext(), groups());
    }

    private static Map<String, List<String>> groups() {
        Map<String, List<String>> options = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so iterating the map yields the groups in exactly
        // the order of these put calls; a HashMap would not.
        options.put("楼层", FilterOptions.INSTANCE.getFloorOptions());
        options.put("朝向", FilterOptions.INSTANCE.getDirectionOptions());
        options.put("装修", FilterOptions.INSTANCE.getDecorateOptions());
        options.put("房龄", FilterOptions.INSTANCE.getYearOptions());
        options.put("户型", FilterOptions.INSTANCE.getRoomOptions());
        options.put("面积", FilterOptions.INSTANCE.getAreaOptions());
        return options;
    }
}
