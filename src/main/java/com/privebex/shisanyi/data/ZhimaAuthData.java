/*
 * Gson model with two boolean flags, zhima and isAliAuth, each false when its key is absent from
 * the JSON.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class ZhimaAuthData {
    @SerializedName("zhima")
    private boolean zhima;
    @SerializedName("isAliAuth")
    private boolean isAliAuth;


    public boolean isZhima() {
        return zhima;
    }

    public void setZhima(boolean zhima) {
        this.zhima = zhima;
    }

    public boolean isAliAuth() {
        return isAliAuth;
    }

    /**
     * setAliAuth drops the is prefix but still writes the isAliAuth field.
     */
    public void setAliAuth(boolean aliAuth) {
        isAliAuth = aliAuth;
    }
}
