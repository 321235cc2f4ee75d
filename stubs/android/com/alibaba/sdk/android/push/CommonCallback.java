/*
 * Plain stand-in for Aliyun push's CommonCallback (com.aliyun.ams:alicloud-android-push, served only
 * from Aliyun's own repository; it needs Aliyun's push server): hears whether a push service call
 * succeeded.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
