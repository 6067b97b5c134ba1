/*
 * Frames messages: fixed header length, body length decoded from a header, and packing a body.
 */
package com.beldano.sdk.socket.interfaces.io;

import java.nio.ByteOrder;

public interface IMessageProtocol {

    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);

    byte[] pack(byte[] body);

}
