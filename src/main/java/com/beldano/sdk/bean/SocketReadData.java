package com.beldano.sdk.bean;

import com.beldano.sdk.util.SocketUtils;

import java.io.Serializable;

/**
 * One frame as read: the 14-byte header and the body (empty when its length is 0).
 */
public class SocketReadData implements Serializable {
    private byte[] headerData;
    private byte[] bodyBytes;

    public byte[] getHeaderData() {
        return headerData;
    }

    public void setHeaderData(byte[] headerData) {
        this.headerData = headerData;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    /**
     * The whole frame, header then body.
     */
    public byte[] getOriginDataBytes() {
        return SocketUtils.concatBytes(headerData, bodyBytes);
    }
}
