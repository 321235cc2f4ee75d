/*
 * Plain stand-in for Meiqia's init callback (com.meiqia:meiqiasdk, not served): told by MQConfig.init
 * whether the chat client started.
 */
package com.meiqia.core.callback;

public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
