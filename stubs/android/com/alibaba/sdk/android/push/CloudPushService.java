/*
 * Plain stand-in for Aliyun push's CloudPushService (com.aliyun.ams:alicloud-android-push, served only
 * from Aliyun's own repository; it needs Aliyun's push server). There is no push server here: the
 * service keeps the account bound to this device and answers each call with success on the main
 * thread.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CloudPushService {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String deviceId;
    private String account;

    public CloudPushService(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Answers with this device's id. */
    public void register(Context context, CommonCallback callback) {
        succeed(callback, deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        succeed(callback, account);
    }

    public void unbindAccount(CommonCallback callback) {
        String unbound = account;
        account = null;
        succeed(callback, unbound);
    }

    private void succeed(final CommonCallback callback, final String response) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }
}
