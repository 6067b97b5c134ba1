/*
 * Adds and removes the ISocketActionListener instances that receive socket events.
 */
package com.beldano.sdk.socket.interfaces.conn;

public interface ISubscribeSocketAction {

    void subscribeSocketAction(ISocketActionListener socketActionListener);

    void unSubscribeSocketAction(ISocketActionListener socketActionListener);
}
