/*
 * Gson model holding two server flags, isPerfect and isPhone, read via isPerfect() and isPhone()
 * and written via setPerfect and setPhone.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class CheckInfoData {
    @SerializedName("isPerfect")
    private boolean isPerfect;

    @SerializedName("isPhone")
    private boolean isPhone;

    public boolean isPerfect() {
        return this.isPerfect;
    }

    public boolean isPhone() {
        return this.isPhone;
    }

    public void setPerfect(boolean isPerfect) {
        this.isPerfect = isPerfect;
    }

    public void setPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }
}
