/*
 * Sends raw bytes or a SuperCallbackSender; the second form returns an IConnectionManager.
 */
package com.beldano.sdk.socket.interfaces.conn;

import com.beldano.sdk.socket.callback.SuperCallbackSender;

public interface ISend {
    void upBytes(byte[] bytes);
    IConnectionManager upCallbackMessage(SuperCallbackSender sender);
}
