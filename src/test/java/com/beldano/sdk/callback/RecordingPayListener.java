package com.beldano.sdk.callback;

/**
 * Shared by the pay tests: keeps the answer the game's PayListener got, as one line.
 */
public class RecordingPayListener implements PayListener {
    public volatile String answer;

    @Override
    public void onSuccess(String cpOrderNum, String platformOrderNo, String payType) {
        answer = "success " + cpOrderNum + " " + platformOrderNo + " " + payType;
    }

    @Override
    public void onFail(String cpOrderNum, String platformOrderNo, String payType, String msg) {
        answer = "fail " + cpOrderNum + " " + platformOrderNo + " " + payType + " " + msg;
    }

    @Override
    public void onCancel(String cpOrderNum) {
        answer = "cancel " + cpOrderNum;
    }
}
