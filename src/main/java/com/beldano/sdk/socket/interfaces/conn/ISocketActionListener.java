/*
 * Receives socket events for an address: connect success, connect failure and disconnect, where
 * the last two say whether a reconnect is wanted, plus each block of data read.
 */
package com.beldano.sdk.socket.interfaces.conn;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;

public interface ISocketActionListener {

    /**
     * 连接成功时回调
     */
    void onSocketConnSuccess(SocketAddress socketAddress);

    /**
     * 连接失败时回调
     */
    void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect);

    /**
     * 断开连接时
     */
    void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect);

    /**
     * 相应数据
     */
    void onSocketResponse(SocketAddress socketAddress, SocketReadData socketReadData);

}
