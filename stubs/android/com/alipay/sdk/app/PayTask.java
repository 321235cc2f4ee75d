/*
 * Plain stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android), which needs the Alipay app
 * or its server and is not used here. Payment is billing, so it always answers not paid: the user
 * cancelled (resultStatus 6001), nothing was charged.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
