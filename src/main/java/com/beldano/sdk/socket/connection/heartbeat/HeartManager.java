/*
 * Keeps a connection alive by sending a fixed payload on a repeating main-looper task, and drops
 * the connection when too many beats in a row go unanswered. The connection callbacks arm and
 * disarm that task: a connect success restarts it, and a failure or disconnect removes it.
 * onSocketResponse asks the registered listener whether a response is a heartbeat answer and, if
 * so, resets the miss counter. startHeartbeat may come before or after the connect, because
 * restart only begins beating once both a payload and a connection exist.
 */
package com.beldano.sdk.socket.connection.heartbeat;

import android.os.Handler;
import android.os.Looper;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.config.SocketOptions;
import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;
import com.beldano.sdk.socket.interfaces.conn.IHeartManager;
import com.beldano.sdk.socket.interfaces.conn.ISocketActionListener;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.nio.charset.StandardCharsets;

/**
 * Sends the heartbeat every heartbeatFreq while connected, on the main looper. After
 * maxHeartbeatLoseTimes beats with no answer the connection is dropped and reconnected.
 */
public class HeartManager implements IHeartManager, ISocketActionListener {

    public interface HeartbeatListener {
        /**
         * Whether a response is the server's heartbeat answer.
         */
        boolean isServerHeartbeat(SocketReadData readData);
    }

    private final IConnectionManager connectionManager;
    private final SocketOptions options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // connected and loseTimes change on the main thread only.
    private boolean connected;
    /**
     * Written on the caller's thread by startHeartbeat and stopHeartbeat, and read by beatTask and
     * restart on the main looper.
     */
    private volatile byte[] heartbeatData;
    private volatile HeartbeatListener heartbeatListener;
    /**
     * Beats sent since the last answer; restart and onReceiveHeartBeat set it back to 0.
     */
    private int loseTimes;

    private final Runnable beatTask = new Runnable() {
        @Override
        public void run() {
            // Example with a maximum of 3: beats at 0, f and 2f raise the count to 1, 2 and 3. At
            // 3f with no answer, disconnect(true) asks for a reconnect and the task is not posted
            // again, so beating stays off until the next connect success.
            if (loseTimes >= options.getMaxHeartbeatLoseTimes()) {
                connectionManager.disconnect(true);
                return;
            }
            // The count rises before the send, so the answer to this beat brings it back to 0.
            loseTimes++;
            connectionManager.upBytes(heartbeatData);
            // The task reposts itself, so removeCallbacks(beatTask) is the only way to end the
            // chain.
            handler.postDelayed(this, options.getHeartbeatFreq());
        }
    };

    public HeartManager(IConnectionManager connectionManager, SocketOptions options) {
        this.connectionManager = connectionManager;
        this.options = options;
    }

    @Override
    public void startHeartbeat(byte[] heartbeatData, HeartbeatListener heartbeatListener) {
        this.heartbeatData = heartbeatData;
        this.heartbeatListener = heartbeatListener;
        // Before the connection is up, the beat starts with it.
        handler.post(this::restart);
    }

    @Override
    public void startHeartbeat(String heartbeatData, HeartbeatListener heartbeatListener) {
        startHeartbeat(heartbeatData.getBytes(StandardCharsets.UTF_8), heartbeatListener);
    }

    @Override
    public void startHeartbeat(Object heartbeatData, HeartbeatListener heartbeatListener) {
        startHeartbeat(FastJsonUtils.toJson(heartbeatData), heartbeatListener);
    }

    @Override
    public void stopHeartbeat() {
        // With the payload cleared, a later restart from a reconnect does not begin beating again.
        heartbeatData = null;
        heartbeatListener = null;
        handler.removeCallbacks(beatTask);
    }

    @Override
    public void onReceiveHeartBeat() {
        loseTimes = 0;
    }

    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
        connected = true;
        restart();
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect) {
        connected = false;
        handler.removeCallbacks(beatTask);
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect) {
        connected = false;
        handler.removeCallbacks(beatTask);
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, SocketReadData socketReadData) {
        // Copied into a local, so a stopHeartbeat between the null check and the call cannot null
        // it.
        HeartbeatListener listener = heartbeatListener;
        if (listener != null && listener.isServerHeartbeat(socketReadData)) {
            onReceiveHeartBeat();
        }
    }

    private void restart() {
        // Removing first keeps a single chain of posts; otherwise a restart while beating would
        // add a second chain and double the rate.
        handler.removeCallbacks(beatTask);
        loseTimes = 0;
        if (connected && heartbeatData != null) {
            // The first beat goes out at once, and that beat posts the next one.
            beatTask.run();
        }
    }
}
