/*
 * Gson fills the fields from the @SerializedName keys, and the setters let an instance also be
 * built or changed on the client side. AddressAdapter shows locationName followed by address, and
 * uses isDefault to show or hide the default marker.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class AddressData {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    @SerializedName("address")
    private String address;

    @SerializedName("isDefault")
    private boolean isDefault;

    @SerializedName("location")
    private String location; // 区域的值

    @SerializedName("locationName")
    private String locationName; // 区域名

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * This setter pairs with isDefault(); Gson ignores both and reads the field directly.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
