/*
 * Settings of one socket connection, read by TcpConnectionManager and its HeartManager. Only the
 * four builder fields vary; byte order, heartbeat loss limit, connect and request timeouts, body
 * size cap and reconnection manager are fixed per instance. One options object owns one
 * DefaultReConnection, so every connection manager built from the same options shares it.
 */
package com.beldano.sdk.socket.config;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.socket.connection.reconnect.AbsReconnection;
import com.beldano.sdk.socket.connection.reconnect.DefaultReConnection;
import com.beldano.sdk.socket.interfaces.io.IMessageProtocol;

import java.nio.ByteOrder;

/**
 * Settings of one connection. The Builder sets the address, id factory, frame protocol and
 * heartbeat period; the rest keep these defaults.
 */
public class SocketOptions {
    /**
     * Read by every dial, so it must be set before connect.
     */
    private SocketAddress socketAddress;
    /**
     * Used on every received frame to find the waiting callback, so it must be set before data
     * arrives.
     */
    private MsgIdFactory msgIdFactory;
    /**
     * Gives the header length and the declared body length of every frame read.
     */
    private IMessageProtocol readerProtocol;
    /**
     * No default: stays 0 unless setHeartbeatFreq is called.
     */
    private long heartbeatFreq;
    // SocketMessageProtocol.pack writes with ByteBuffer's default order.
    private final ByteOrder readOrder = ByteOrder.BIG_ENDIAN;
    // Unanswered heartbeats before the connection counts as lost.
    private final int maxHeartbeatLoseTimes = 5;
    /**
     * Passed to Socket.connect; a server not reached within 5000 ms makes the link fail as a
     * connect failure.
     */
    private final int connectTimeoutMs = 5 * 1000;
    /**
     * How long onCallBack waits for a matching response before the callback's onError runs.
     */
    private final long requestTimeoutMs = 10 * 1000L;
    /**
     * Cap on a frame body in megabytes: 5 * 1024 * 1024 = 5242880 bytes; a larger declared length
     * ends the link.
     */
    private final int maxResponseDataMb = 5;
    /**
     * connect attaches it and a disconnect without reconnect detaches it.
     */
    private final AbsReconnection reconnectionManager = new DefaultReConnection();

    public SocketAddress getSocketAddress() {
        return socketAddress;
    }

    public MsgIdFactory getMsgIdFactory() {
        return msgIdFactory;
    }

    public IMessageProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public long getHeartbeatFreq() {
        return heartbeatFreq;
    }

    public ByteOrder getReadOrder() {
        return readOrder;
    }

    public int getMaxHeartbeatLoseTimes() {
        return maxHeartbeatLoseTimes;
    }

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public long getRequestTimeoutMs() {
        return requestTimeoutMs;
    }

    public int getMaxResponseDataMb() {
        return maxResponseDataMb;
    }

    public AbsReconnection getReconnectionManager() {
        return reconnectionManager;
    }

    public static class Builder {
        /**
         * Each Builder makes one SocketOptions and build returns that object itself, not a copy,
         * so a setter called after build still changes options already in use.
         */
        private final SocketOptions options = new SocketOptions();

        public Builder setSocketAddress(SocketAddress socketAddress) {
            options.socketAddress = socketAddress;
            return this;
        }

        public Builder setMsgIDFactory(MsgIdFactory msgIdFactory) {
            options.msgIdFactory = msgIdFactory;
            return this;
        }

        public Builder setReaderProtocol(IMessageProtocol readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        public Builder setHeartbeatFreq(long heartbeatFreq) {
            options.heartbeatFreq = heartbeatFreq;
            return this;
        }

        public SocketOptions build() {
            return options;
        }
    }
}
