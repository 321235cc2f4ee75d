package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;
import com.privebex.shisanyi.message.PushPayload;

/**
 * The server's envelope: code 0 is success, msg says why not, data is the payload.
 */
public class BaseData<T> {
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public PushPayload getMessageData() {
        return new PushPayload(code, msg);
    }
}
