/*
 * Keeps at most one delayed connectionManager.connect() pending on the main looper. Each path that
 * could post the task removes any pending one first. A connect success, a drop without the
 * reconnect flag, or detach cancels it, and isReconnecting reports whether an attempt is waiting.
 */
package com.beldano.sdk.socket.connection.reconnect;

import android.os.Handler;
import android.os.Looper;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;

/**
 * After a failed connect or a drop that asks for it, connects again in 5 to 15 s; stops on
 * success, on a disconnect without reconnect and on detach.
 */
public class DefaultReConnection extends AbsReconnection {
    private static final long RECONNECT_DELAY_MS = 10 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean reconnecting;
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before connect, so isReconnecting is already false while the attempt runs.
            reconnecting = false;
            // Checked again when the task runs, because the manager may have been detached since
            // it was posted.
            if (!isDetach && connectionManager != null) {
                connectionManager.connect();
            }
        }
    };

    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
        super.onSocketConnSuccess(socketAddress);
        cancel();
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect) {
        super.onSocketConnFail(socketAddress, isNeedReconnect);
        reconnectOrCancel(isNeedReconnect);
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect) {
        super.onSocketDisconnect(socketAddress, isNeedReconnect);
        reconnectOrCancel(isNeedReconnect);
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, SocketReadData socketReadData) {
        // Responses are logged by SocketApi's listener.
    }

    @Override
    public synchronized void detach() {
        super.detach();
        cancel();
    }

    @Override
    public boolean isReconnecting() {
        return reconnecting;
    }

    private void reconnectOrCancel(boolean isNeedReconnect) {
        // Cancelling first means a repeated failure replaces the pending attempt instead of adding
        // another one.
        cancel();
        if (isNeedReconnect && !isDetach) {
            reconnecting = true;
            handler.postDelayed(reconnectTask, (long) (RECONNECT_DELAY_MS * (0.5 + Math.random())));
        }
    }

    private void cancel() {
        handler.removeCallbacks(reconnectTask);
        reconnecting = false;
    }
}
