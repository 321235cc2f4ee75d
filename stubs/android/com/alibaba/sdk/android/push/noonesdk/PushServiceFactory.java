/*
 * Plain stand-in for Aliyun push's PushServiceFactory (com.aliyun.ams:alicloud-android-push, served
 * only from Aliyun's own repository; it needs Aliyun's push server): init at app start makes the one
 * CloudPushService, with a device id of its own.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

import java.util.UUID;

public final class PushServiceFactory {

    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        if (service == null) service = new CloudPushService(UUID.randomUUID().toString());
    }

    /** Null before init. */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }
}
