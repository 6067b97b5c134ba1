/*
 * Fixed host and port of the socket server, read by TcpConnectionManager each time it dials.
 */
package com.beldano.sdk.bean;

public class SocketAddress {
    private final String ip;
    private final int port;

    public SocketAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
