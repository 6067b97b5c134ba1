package com.beldano.sdk.callback;

/**
 * Pay result for the game. payType is "PAY_WEIXIN" or "PAY_ALIPAY".
 */
public interface PayListener {
    void onSuccess(String cpOrderNum, String platformOrderNo, String payType);

    void onFail(String cpOrderNum, String platformOrderNo, String payType, String msg);

    void onCancel(String cpOrderNum);
}
