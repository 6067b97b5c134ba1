package com.beldano.sdk.socket.callback;

import com.beldano.sdk.bean.SocketReadData;

/**
 * Waits for the response whose id (MsgIdFactory's decimal string) equals getCallbackId.
 */
public abstract class SuperCallBack {
    private final String callbackId;

    public SuperCallBack(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void onSuccess(SocketReadData readData) {
        onResponse(readData);
    }

    /**
     * No response within the request timeout.
     */
    public abstract void onError(Exception e);

    public abstract void onResponse(SocketReadData readData);
}
