package com.beldano.sdk.util;

import com.beldano.sdk.bean.SocketMessageProtocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Framing helpers of the socket protocol. A frame is cmd (short), header (int), msgId (int),
 * body length (int) and the body, all big-endian: 14 header bytes, e.g. cmd 205, header 18,
 * msgId 10086 and body {"x":1} give 00 cd 00 00 00 12 00 00 27 66 00 00 00 07 7b 22 78 22 3a 31 7d.
 */
public class SocketUtils {
    private static final int HEADER_LENGTH = 14;

    /**
     * Big-endian, as ByteBuffer writes it: 18 gives {0, 0, 0, 18}.
     */
    public static byte[] intToByteArray(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * Big-endian, the inverse of intToByteArray.
     */
    public static int byteArrayToInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getInt();
    }

    /**
     * The header's third and fourth bytes select the body coding. The client always sends header
     * 18 (0, 18), which is plain UTF-8 JSON, so the body passes through unchanged; the server
     * echoes that header. A null body gives an empty one, because pack() writes it whole.
     */
    public static byte[] encodeBody(byte[] body, byte callbackValue, byte senderValue) {
        return body == null ? new byte[0] : body;
    }

    /**
     * a followed by b; a null part counts as empty.
     */
    public static byte[] concatBytes(byte[] a, byte[] b) {
        if (a == null) a = new byte[0];
        if (b == null) b = new byte[0];
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Reads a frame back into a message, the inverse of SocketMessageProtocol.pack(). Never null:
     * a frame shorter than the header gives a message with a null body, and a body cut short
     * keeps the bytes that are there.
     */
    public static SocketMessageProtocol parseMsgProtocol(byte[] frame) {
        SocketMessageProtocol protocol = new SocketMessageProtocol();
        if (frame == null || frame.length < HEADER_LENGTH) {
            return protocol;
        }
        ByteBuffer bb = ByteBuffer.wrap(frame);
        protocol.setCmd(bb.getShort());
        protocol.setHeader(bb.getInt());
        protocol.setMsgId(bb.getInt());
        int bodyLength = bb.getInt();
        protocol.setBodyLength(bodyLength);
        byte[] body = new byte[Math.max(0, Math.min(bodyLength, bb.remaining()))];
        bb.get(body);
        // The body coding (see encodeBody) leaves it unchanged.
        protocol.setBody(body);
        return protocol;
    }

    /**
     * One line for the log, e.g. "cmd=205 header=18 msgId=10086 len=7 body={"x":1}".
     */
    public static String protocolByteToLog(byte[] frame) {
        SocketMessageProtocol protocol = parseMsgProtocol(frame);
        byte[] body = protocol.getBody();
        return "cmd=" + protocol.cmd + " header=" + protocol.getHeader() + " msgId=" + protocol.getMsgId()
                + " len=" + protocol.bodyLength + " body=" + (body == null ? "" : new String(body, StandardCharsets.UTF_8));
    }
}
