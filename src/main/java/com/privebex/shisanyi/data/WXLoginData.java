/*
 * Gson model of a login result: a token string and an isRegister flag, each mapped by its key.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class WXLoginData {

    @SerializedName("token")
    private String token;
    @SerializedName("isRegister")
    private boolean isRegister;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isRegister() {
        return isRegister;
    }

    /**
     * The accessors drop the is prefix; Gson binds the isRegister field, not these methods.
     */
    public void setRegister(boolean register) {
        isRegister = register;
    }
}
