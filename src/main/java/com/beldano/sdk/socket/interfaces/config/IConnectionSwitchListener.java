/*
 * Notified when a connection manager moves from one socket address to another, receiving the
 * manager and both addresses.
 */
package com.beldano.sdk.socket.interfaces.config;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;

public interface IConnectionSwitchListener {

    void onSwitchConnectionInfo(IConnectionManager manager,
                                SocketAddress oldAddress,
                                SocketAddress newAddress);
}
