/*
 * Gson model of a login response, holding the token string.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class LoginData {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
