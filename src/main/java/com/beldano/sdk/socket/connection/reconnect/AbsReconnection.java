/*
 * Base for reconnection strategies that listen to one connection manager's socket events at a
 * time. attach subscribes this object to a manager, detach unsubscribes it, and subclasses report
 * whether a reconnect is in progress.
 */
package com.beldano.sdk.socket.connection.reconnect;

import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;
import com.beldano.sdk.socket.interfaces.conn.IReconnectListener;
import com.beldano.sdk.socket.interfaces.conn.SocketActionListener;

public abstract class AbsReconnection extends SocketActionListener
        implements IReconnectListener {

    protected IConnectionManager connectionManager;
    /**
     * Starts false, so the first attach also runs detach, which does nothing then because no
     * manager is stored yet.
     */
    protected boolean isDetach;

    @Override
    public synchronized void attach(IConnectionManager connectionManager) {
        // Re-attaching first unsubscribes from the previous manager, so events never arrive from
        // two managers at once.
        if (!this.isDetach) {
            this.detach();
        }
        this.isDetach = false;
        this.connectionManager = connectionManager;
        this.connectionManager.subscribeSocketAction(this);
    }

    @Override
    public synchronized void detach() {
        this.isDetach = true;
        if (this.connectionManager != null) {
            this.connectionManager.unSubscribeSocketAction(this);
        }
    }

    public abstract boolean isReconnecting();

}
