/*
 * Sets up the SDK socket through the SocketApi singleton and starts its heartbeat.
 * SocketHelper.init calls init first and then startHeartbeat, so the options are in place before
 * the heartbeat starts.
 */
package com.beldano.sdk.socket;

import android.content.Context;
import android.support.annotation.NonNull;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.socket.config.SocketOptions;

import java.nio.ByteBuffer;

public class SocketImpl {
    public static void init(@NonNull Context context) {
        // Frames are read with SocketMessageLengthProtocol and given ids by MsgIdFactoryImpl. The
        // heartbeat runs every 10 * 1000 ms, that is 10 seconds.
        SocketOptions socketOptions = new SocketOptions.Builder()
                .setSocketAddress(new SocketAddress(SocketApi.SOCKET_HOST, SocketApi.SOCKET_PORT))
                .setMsgIDFactory(new MsgIdFactoryImpl())
                .setReaderProtocol(new SocketMessageLengthProtocol())
                .setHeartbeatFreq(10 * 1000L)
                .build();
        SocketApi.getInstance().options(socketOptions).createConnection(context);
    }

    public static void startHeartbeat() {
        // 响应头前两个字节为 100 时视为心跳回包
        SocketApi.getInstance().startHeartBeat(new SocketMessageEnums.HeartBeatMsg().pack(), buffer -> {
            // ByteBuffer reads big-endian by default, so header bytes 0x00 0x64 give 100. A header
            // shorter than two bytes makes getShort throw BufferUnderflowException.
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer.getHeaderData());
            int cmd = byteBuffer.getShort();
            return cmd == Constants.CmdType.HEART_BEAT;
        });
    }
}
