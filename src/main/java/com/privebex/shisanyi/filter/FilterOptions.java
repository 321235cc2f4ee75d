/*
 * Holds fixed label lists and label-to-code pairs for the house list filters, all built once when
 * the class loads through Kotlin's arrayListOf and listOf helpers. The arrayListOf results are
 * plain java.util.ArrayList objects, and the getters hand out those same objects, so an edit by
 * one caller is seen by every other. Several names share one list: roomOptions is reachable
 * through getRoomOptions, getHouseModels, getHouseModelNames and HouseDictionary.houseModels.
 * Every member is static, so INSTANCE carries no state of its own.
 */
package com.privebex.shisanyi.filter;

import com.privebex.shisanyi.data.QueryData;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源列表页面筛选器相关的数据.
 */
public final class FilterOptions {

    /**
     * The first entry stands for all price levels, and the rest are ascending bands.
     */
    private static final ArrayList<String> priceOptions = CollectionsKt.arrayListOf("全部价位", "1000元以下", "2000元以下",
            "2000-3500元", "3500-5000元", "5000-10000元", "10000-30000元", "30000元以上");

    /**
     * Six area bands in square meters, exposed through getAreaOptions.
     */
    private static final ArrayList<String> areaOptions = CollectionsKt.arrayListOf("50㎡以下", "50-80㎡", "80-100㎡",
            "90-110㎡", "110-130㎡", "130㎡以上");
    /**
     * Two opening states, returned by getOpenStatusOptions.
     */
    private static final ArrayList<String> openStatusOptions = CollectionsKt.arrayListOf("未开盘", "已开盘");

    /**
     * Three sale states, returned by getSaleStatusOptions.
     */
    private static final ArrayList<String> saleStatusOptions = CollectionsKt.arrayListOf("在售","待售","售罄");




    // 构建后未被使用的列表
    static {
        CollectionsKt.listOf("月租", "日租", "厂房", "商铺", "办公楼", "其他");
    }

    /**
     * Public and also aliased by HouseDictionary.houseModels and three getters, so all of them see
     * this one list.
     */
    public static final List<String> roomOptions = CollectionsKt.listOf("1室", "2室", "3室", "4室", "5室+");

    private static final List<String> yearOptions = CollectionsKt.listOf("5年以内", "10年以内");

    /**
     * Same order as the non-catch-all entries of typeQueries. For example, 公寓 at index 1 matches
     * code 1, which is typeQueries entry 2 because 不限 takes entry 0.
     */
    private static final List<String> usageOptions = CollectionsKt.listOf("住宅", "公寓", "写字楼", "别墅", "商铺", "办公楼", "厂房", "其他");

    public static final List<String> floorOptions = CollectionsKt.listOf("底层", "低层", "中层", "高层","顶层");

    public static final List<String> decorateOptions = CollectionsKt.listOf("精装房", "普装房", "毛坯房");

    public static final List<String> directionOptions = CollectionsKt.listOf("东", "西", "南", "北", "南北");



    /**
     * Each QueryData pairs a label with a string code. 不限 maps to -1 and the rest run 0 to 7 in
     * list order, so entry i carries code i - 1.
     */
    public static final ArrayList<QueryData> typeQueries = CollectionsKt.arrayListOf(
            new QueryData("不限", "-1"),
            new QueryData("住宅", "0"),
            new QueryData("公寓", "1"),
            new QueryData("写字楼", "2"),
            new QueryData("别墅", "3"),
            new QueryData("商铺", "4"),
            new QueryData("办公楼", "5"),
            new QueryData("厂房", "6"),
            new QueryData("其他", "7")
    );

    /**
     * Per-square-meter price bands: -1 means unrestricted and 0 to 5 cover the bands. As in
     * typeQueries, code equals position minus one, so entry 3 carries code 2.
     */
    public static final ArrayList<QueryData> priceQueries = CollectionsKt.arrayListOf(
            new QueryData("不限", "-1"),
            new QueryData("1万/㎡以下", "0"),
            new QueryData("1万-1.5万/㎡", "1"),
            new QueryData("1.5万-2万/㎡", "2"),
            new QueryData("2万-2.5万/㎡", "3"),
            new QueryData("2.5万-3万/㎡", "4"),
            new QueryData("3万/㎡以上", "5")
    );

    /**
     * Private with no getter, so nothing outside this class reads these unit words.
     */
    private static final ArrayList<String> unitWords = CollectionsKt.arrayListOf("次", "台", "座位", "间", "小时", "面积");

    /**
     * Lease terms in months. LEASE_MONTHS and getLeaseMonths return this same list object.
     */
    public static final List<Integer> leaseMonths = CollectionsKt.listOf(3, 6, 12, 18, 24);

    /**
     * Private with no getter. Its order runs rough to finished, the reverse of decorateOptions.
     */
    private static final ArrayList<String> decorateTypes = CollectionsKt.arrayListOf("毛坯房", "普装", "精装");

    /**
     * Rent, sale, or both; getHouseKinds hands out this same mutable ArrayList.
     */
    public static final ArrayList<String> houseKinds = CollectionsKt.arrayListOf("租房", "售房","租售");

    /**
     * The short terms 3, 6, 9 together with the long terms 12, 18, 24 cover every value in
     * leaseMonths, plus 9.
     */
    private static final ArrayList<Integer> shortLeaseMonths = CollectionsKt.arrayListOf(3,6,9);
    private static final ArrayList<Integer> longLeaseMonths = CollectionsKt.arrayListOf(12,18,24);

    /**
     * Same reference as leaseMonths, not a copy.
     */
    public static final List<Integer> LEASE_MONTHS = leaseMonths;

    /**
     * Nested holder whose only field points at roomOptions.
     */
    public static final class HouseDictionary {
        public static final List<String> houseModels = roomOptions;
    }

    // ===============================================访问器和单例==========================================================
    public static final FilterOptions INSTANCE = new FilterOptions();

    /**
     * Private so INSTANCE is the one instance.
     */
    private FilterOptions() {
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public static ArrayList<String> getAreaOptions() {
        return areaOptions;
    }

    public static final List<String> getYearOptions() {
        return yearOptions;
    }

    public static final ArrayList<QueryData> getTypeQueries() {
        return typeQueries;
    }

    public static final ArrayList<QueryData> getPriceQueries() {
        return priceQueries;
    }

    public static final List<String> getRoomOptions() {
        return roomOptions;
    }

    public static final List<String> getUsageOptions() {
        return usageOptions;
    }

    public static ArrayList<String> getOpenStatusOptions() {
        return openStatusOptions;
    }

    public static final List<String> getDirectionOptions() {
        return directionOptions;
    }

    public static final ArrayList<String> getHouseKinds() {
        return houseKinds;
    }

    public static final List<Integer> getLeaseMonths() {
        return leaseMonths;
    }

    /**
     * Returns the mutable price label list that the class keeps.
     */
    public static final ArrayList<String> getPriceOptions() {
        return priceOptions;
    }

    public static ArrayList<String> getSaleStatusOptions() {
        return saleStatusOptions;
    }

    public static final ArrayList<Integer> getShortLeaseMonths() {
        return shortLeaseMonths;
    }

    public static final ArrayList<Integer> getLongLeaseMonths() {
        return longLeaseMonths;
    }


    public static final List<String> getFloorOptions() {
        return floorOptions;
    }

    public static final List<String> getDecorateOptions() {
        return decorateOptions;
    }

    /**
     * Both this and getHouseModelNames return roomOptions, the same list as getRoomOptions.
     */
    public static final List<String> getHouseModels() {
        return roomOptions;
    }

    public static final List<String> getHouseModelNames() {
        return roomOptions;
    }

    /**
     * Returns the same list as getFloorOptions.
     */
    public static final List<String> getFloors() {
        return floorOptions;
    }
}
