package com.beldano.sdk.socket.interfaces.conn;

import com.beldano.sdk.socket.interfaces.callback.ICallBack;

/**
 * One socket connection: sends, registers response callbacks (onCallBack, after
 * upCallbackMessage) and tells its subscribers of connects, drops and responses.
 */
public interface IConnectionManager extends ICallBack, ISend, ISubscribeSocketAction {

    /**
     * Connects in the background; does nothing while connecting or connected.
     */
    void connect();

    /**
     * Closes the connection; with isNeedReconnect the reconnection manager connects again later.
     */
    void disconnect(boolean isNeedReconnect);

    IHeartManager getHeartManager();
}
