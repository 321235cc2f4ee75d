/*
 * Copies resultStatus and result out of a raw result map, then splits result on '&' into key=value
 * pairs and keeps the values of result_code, auth_code and alipay_open_id. Other keys are ignored,
 * and a repeated key keeps its last value.
 */
package com.privebex.shisanyi.util;

import java.util.Map;

/**
 * The result map of Alipay's AuthTask.authV2: resultStatus "9000" with result_code "200" means
 * authorized; the result string carries auth_code and alipay_open_id.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        // Without a result string, the three parsed fields stay null.
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            // The pair is split at the first '=', so a value that itself holds '=' keeps it.
            String value = pair.substring(eq + 1);
            // With removeBrackets, a quoted "200" becomes 200; the length check stops a lone quote
            // from reaching substring(1, 0), which would throw.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            switch (pair.substring(0, eq)) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "alipay_open_id":
                    alipayOpenId = value;
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
