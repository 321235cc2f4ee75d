/*
 * Gson model of one banner image, read from the JSON key url.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

public class BannerImageData {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
