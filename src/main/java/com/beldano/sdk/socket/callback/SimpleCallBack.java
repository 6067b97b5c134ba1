/*
 * Socket response callback keyed by a numeric msgId; subclasses handle the response, and a timeout
 * only logs the id and message.
 */
package com.beldano.sdk.socket.callback;

import com.beldano.sdk.util.LogTool;

/**
 * A timeout is only logged.
 */
public abstract class SimpleCallBack extends SuperCallBack {

    /**
     * The id is kept as its decimal string, the form responses are matched by.
     */
    public SimpleCallBack(int msgId) {
        super(String.valueOf(msgId));
    }

    @Override
    public void onError(Exception e) {
        LogTool.v("aw_socket", "msgId " + getCallbackId() + ": " + e.getMessage());
    }
}
