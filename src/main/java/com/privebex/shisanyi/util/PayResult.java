/*
 * Copies resultStatus, result and memo out of a raw result map once, at construction. A missing
 * key leaves its field null, and result is read back through getResultInfo.
 */
package com.privebex.shisanyi.util;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
