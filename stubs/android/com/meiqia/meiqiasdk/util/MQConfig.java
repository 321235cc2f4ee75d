/*
 * Plain stand-in for Meiqia's MQConfig (com.meiqia:meiqiasdk, not served; its chat needs Meiqia's
 * server), for the init at app start. It keeps the app key; as there is no chat server here, the
 * callback hears that init failed. The chat intent works all the same.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

public final class MQConfig {

    private static String appKey;

    private MQConfig() {
    }

    public static void init(Context context, String appKey, OnInitCallback callback) {
        MQConfig.appKey = appKey;
        if (callback != null) callback.onFailure(-1, "no Meiqia chat server here");
    }
}
