/*
 * Describes one product entry parsed by Gson: two identifiers, a display name, a unit, a picture
 * path, an int price and a min and max pair. Gson fills the fields by reflection from the
 * annotated keys, leaving null or 0 for absent keys, and the accessors only read and write them.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class NormalProductData {

    /**
     * id and productId come from separate keys; this class treats both as opaque strings and never
     * relates one to the other.
     */
    @SerializedName("id")
    private String id; // 商品标识

    @SerializedName("productId")
    private String productId; // 商品id

    @SerializedName("normalName")
    private String normalName; // 商品名称

    @SerializedName("normalPrice")
    private int normalPrice; // 商品价格

    @SerializedName("normalUnit")
    private String normalUnit; // 商品单位

    @SerializedName("normalPicUrl")
    private String normalPicUrl; // 商品图片路径

    /**
     * normalMin and normalMax are stored as given: nothing checks that min is at most max, and
     * both read 0 when missing, so a caller bounding a quantity with them must handle a 0 to 0
     * range.
     */
    @SerializedName("normalMin")
    private int normalMin; // 商品最小值

    @SerializedName("normalMax")
    private int normalMax; // 商品最大值

    public String getId() {
        return id;
    }

    public int getNormalMax() {
        return normalMax;
    }

    public int getNormalMin() {
        return normalMin;
    }

    public String getNormalName() {
        return normalName;
    }

    public String getNormalPicUrl() {
        return normalPicUrl;
    }

    public int getNormalPrice() {
        return normalPrice;
    }

    public String getNormalUnit() {
        return normalUnit;
    }

    public String getProductId() {
        return productId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNormalMax(int normalMax) {
        this.normalMax = normalMax;
    }

    public void setNormalMin(int normalMin) {
        this.normalMin = normalMin;
    }

    public void setNormalName(String normalName) {
        this.normalName = normalName;
    }

    public void setNormalPicUrl(String normalPicUrl) {
        this.normalPicUrl = normalPicUrl;
    }

    public void setNormalPrice(int normalPrice) {
        this.normalPrice = normalPrice;
    }

    public void setNormalUnit(String normalUnit) {
        this.normalUnit = normalUnit;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
