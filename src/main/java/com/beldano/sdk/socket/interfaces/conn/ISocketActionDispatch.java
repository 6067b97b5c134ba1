/*
 * Dispatches named socket actions, optionally with a Serializable payload, to subscribed listeners
 * on a dispatch thread that callers start and stop.
 */
package com.beldano.sdk.socket.interfaces.conn;

import java.io.Serializable;

public interface ISocketActionDispatch {

    void dispatchAction(String action);

    void dispatchAction(String action, Serializable serializable);

    void subscribe(ISocketActionListener socketActionListener);

    void unsubscribe(ISocketActionListener socketActionListener);

    void startDispatchThread();

    void stopDispatchThread();
}
