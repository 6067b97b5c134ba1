/*
 * Holds the three strings of an Alipay payV2 result map, read once when it is built; a key missing
 * from the map leaves its field null.
 */
package sdk.alipay;

import java.util.Map;

/**
 * 支付宝支付结果，读取 payV2 返回的 resultStatus、result、memo
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    /**
     * A null map throws NullPointerException.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * "9000" means paid; any other status is not.
     */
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
