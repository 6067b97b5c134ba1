/*
 * One socket packet. pack encodes the body using two bytes of header, then writes cmd (2 bytes),
 * header (4), msgId (4) and body length (4) in ByteBuffer's default big-endian order, then the
 * body. These 14 bytes match SocketMessageLengthProtocol, which reads the length at offset 10.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.socket.callback.SuperCallbackSender;
import com.beldano.sdk.util.SocketUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class SocketMessageProtocol extends SuperCallbackSender implements Serializable {
    public int header;
    public int msgId;
    //包体长度
    public int bodyLength;
    //编码后包体
    public byte[] body;
    public short cmd;

    public SocketMessageProtocol() {
    }

    public SocketMessageProtocol(short cmd, int header, byte[] body) {
        this.cmd = cmd;
        this.header = header;
        this.body = body;
    }

    public SocketMessageProtocol(short cmd, int header, int msgId, byte[] body) {
        this.cmd = cmd;
        this.header = header;
        this.msgId = msgId;
        this.body = body;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public int getHeader() {
        return header;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    @Override
    public int getMsgId() {
        return msgId;
    }

    // 把整个包数据转化为 byte 数组
    @Override
    public byte[] pack() {
        byte[] headerInfo = SocketUtils.intToByteArray(header);
        // Takes indices 2 and 3 of the array from SocketUtils.intToByteArray as the encoding
        // parameters, so which bytes of header they are depends on that method's byte order.
        byte callbackValue = headerInfo[2], senderValue = headerInfo[3];
        body = SocketUtils.encodeBody(body, callbackValue, senderValue);
        // Capacity is the encoded body length plus 14, so a 20-byte encoded body gives a 34-byte
        // buffer.
        ByteBuffer bb = ByteBuffer.allocate(body != null ? body.length + SocketMessageLengthProtocol.HEADER_LENGTH : SocketMessageLengthProtocol.HEADER_LENGTH);
        bb.clear();
        bb.putShort(cmd);
        bb.putInt(header);
        bb.putInt(msgId);
        // Records the encoded body's size, which can differ from the size of the raw body that was
        // passed in.
        bodyLength = body != null ? body.length : bodyLength;
        bb.putInt(bodyLength);
        bb.put(body);
        // array() returns the whole backing buffer, and it is exactly full because the capacity
        // matched header plus body.
        return bb.array();
    }
}
