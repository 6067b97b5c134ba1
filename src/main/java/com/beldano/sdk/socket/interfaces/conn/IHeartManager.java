/*
 * Heartbeat control: start a heartbeat with a payload given as bytes, a String or any Object,
 * reporting to a HeartManager.HeartbeatListener; stop it; and note a received heartbeat.
 */
package com.beldano.sdk.socket.interfaces.conn;

import com.beldano.sdk.socket.connection.heartbeat.HeartManager;

public interface IHeartManager {

    void startHeartbeat(byte[] heartbeatData,
                        HeartManager.HeartbeatListener heartbeatListener);

    void startHeartbeat(String heartbeatData,
                        HeartManager.HeartbeatListener heartbeatListener);

    void startHeartbeat(Object heartbeatData,
                        HeartManager.HeartbeatListener heartbeatListener);

    void stopHeartbeat();

    void onReceiveHeartBeat();
}
