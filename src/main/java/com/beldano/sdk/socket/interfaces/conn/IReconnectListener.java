/*
 * Binds to a connection manager through attach and lets it go through detach.
 */
package com.beldano.sdk.socket.interfaces.conn;

public interface IReconnectListener {

    void attach(IConnectionManager connectionManager);

    void detach();
}
