package com.quarolio.driverpartner.pay.alipay;

import java.util.Map;

/**
 * The answer of PayTask.payV2. resultStatus "9000" means paid, "8000" means being confirmed,
 * anything else failed; memo explains it, result is the signed text to verify on the server.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
