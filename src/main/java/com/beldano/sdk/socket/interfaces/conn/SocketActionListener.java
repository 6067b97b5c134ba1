/*
 * Base listener that keeps the static SocketHelper.isConnected flag in step with connection events
 * and logs the raw bytes of each response. Subclasses such as AbsReconnection inherit this
 * behaviour, and an override that skips super loses the flag update.
 */
package com.beldano.sdk.socket.interfaces.conn;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.SocketUtils;

public class SocketActionListener implements ISocketActionListener {

    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
        SocketHelper.isConnected=true;
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, boolean isNeedReconnect) {
        SocketHelper.isConnected=false;
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, boolean isNeedReconnect) {
        SocketHelper.isConnected=false;
    }

    @Override
    public void onSocketResponse(SocketAddress socketAddress, SocketReadData socketReadData) {
            // socketReadData must be non-null, or this line throws NullPointerException before
            // anything is logged.
            LogTool.v("aw_socket","收到数据-->"+ SocketUtils.protocolByteToLog(socketReadData.getOriginDataBytes()));
    }
}
