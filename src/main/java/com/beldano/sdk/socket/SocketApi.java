package com.beldano.sdk.socket;

import android.content.Context;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.socket.config.SocketOptions;
import com.beldano.sdk.socket.connection.TcpConnectionManager;
import com.beldano.sdk.socket.connection.heartbeat.HeartManager;
import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;
import com.beldano.sdk.socket.interfaces.conn.SocketActionListener;

/**
 * Holds the one socket connection of the process. Host and port come from the SDK config; a
 * port below 0 means none was given. Without a connection, sends and destroy do nothing.
 */
public class SocketApi {
    public static volatile String SOCKET_HOST;
    public static volatile int SOCKET_PORT = -1;

    private static final SocketApi INSTANCE = new SocketApi();
    private SocketOptions options;
    private volatile IConnectionManager connectionManager;

    public static SocketApi getInstance() {
        return INSTANCE;
    }

    public SocketApi options(SocketOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Connects in the background. On every connect the token is verified again, the active
     * report is sent if still wanted and stored reports are resent.
     */
    public void createConnection(Context context) {
        IConnectionManager manager = new TcpConnectionManager(options);
        manager.subscribeSocketAction(new SocketActionListener() {
            @Override
            public void onSocketConnSuccess(SocketAddress socketAddress) {
                super.onSocketConnSuccess(socketAddress);
                SocketHelper.verifyToken();
                SocketHelper.activeReport();
                SocketHelper.checkLocalReport();
            }
        });
        connectionManager = manager;
        manager.connect();
    }

    public IConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public void upBytes(byte[] bytes) {
        IConnectionManager manager = connectionManager;
        if (manager != null) {
            manager.upBytes(bytes);
        }
    }

    /**
     * Closes without reconnecting and forgets the connection.
     */
    public void destroyConnection() {
        IConnectionManager manager = connectionManager;
        connectionManager = null;
        if (manager != null) {
            manager.disconnect(false);
        }
    }

    public void startHeartBeat(byte[] heartbeatData, HeartManager.HeartbeatListener listener) {
        IConnectionManager manager = connectionManager;
        if (manager != null) {
            manager.getHeartManager().startHeartbeat(heartbeatData, listener);
        }
    }
}
