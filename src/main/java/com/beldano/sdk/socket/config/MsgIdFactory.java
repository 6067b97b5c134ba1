package com.beldano.sdk.socket.config;

import com.beldano.sdk.bean.SocketReadData;

/**
 * Gives the id a response is matched to its callback by.
 */
public abstract class MsgIdFactory {

    public abstract String getMsgId(SocketReadData readData);
}
