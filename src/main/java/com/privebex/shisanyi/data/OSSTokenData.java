/*
 * Gson model with getters only for the five strings of an upload policy, each null if its key is
 * missing.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

/**
 * An OSS POST-policy upload: the file goes to host under key + its name.
 */
public class OSSTokenData {
    @SerializedName("host")
    private String host;

    /**
     * This is a prefix rather than a full object name: following the class comment, the file's
     * name is appended to it.
     */
    @SerializedName("key")
    private String key;

    @SerializedName("policy")
    private String policy;

    @SerializedName("accessKeyId")
    private String accessKeyId;

    @SerializedName("signature")
    private String signature;

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    public String getPolicy() {
        return policy;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSignature() {
        return signature;
    }
}
