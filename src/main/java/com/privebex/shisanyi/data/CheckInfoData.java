package com.privebex.shisanyi.data;

import g.f.b.v.c;

/**
 * Two flags, both false until set.
 */
public class CheckInfoData {
    @c("isPerfect")
    private boolean isPerfect;

    @c("isPhone")
    private boolean isPhone;

    public boolean isPerfect() {
        return this.isPerfect;
    }

    public boolean isPhone() {
        return this.isPhone;
    }

    /**
     * The setter drops the "is" prefix: setPerfect writes isPerfect, and setPhone writes isPhone.
     */
    public void setPerfect(boolean isPerfect) {
        this.isPerfect = isPerfect;
    }

    public void setPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }
}
