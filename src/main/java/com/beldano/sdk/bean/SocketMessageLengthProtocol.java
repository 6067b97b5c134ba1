/*
 * Framing rule for the socket reader: the header is a fixed 14 bytes, and its last four, from
 * offset 10, hold the body length. pack returns bodies unchanged.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.socket.interfaces.io.IMessageProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SocketMessageLengthProtocol implements IMessageProtocol {
    //协议的长度是10+4个byte
    public final static int HEADER_LENGTH = 10 + 4;

    @Override
    public int getHeaderLength() {
        return HEADER_LENGTH;
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        // A null or short header yields a body length of 0 instead of an exception.
        if (header == null || header.length < getHeaderLength()) {
            return 0;
        }
        ByteBuffer bb = ByteBuffer.wrap(header);
        bb.order(byteOrder);
        return bb.getInt(10);
    }

    @Override
    public byte[] pack(byte[] body) {
        return body;
    }
}
