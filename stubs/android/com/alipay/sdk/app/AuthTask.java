/*
 * Plain stand-in for Alipay's AuthTask (com.alipay.sdk:alipaysdk-android), which needs the Alipay app
 * or its server and is not used here. Authorisation is never granted: the user cancelled
 * (resultStatus 6001), with no auth code.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
