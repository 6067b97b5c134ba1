/*
 * Turns a received frame's header into the message id used to match responses.
 */
package com.beldano.sdk.socket;

import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.config.MsgIdFactory;
import com.beldano.sdk.util.SocketUtils;

public class MsgIdFactoryImpl  extends MsgIdFactory {
    @Override
    public String getMsgId(SocketReadData readData) {
        byte[] headerData = readData.getHeaderData();
        // A null header, or one that is not exactly HEADER_LENGTH bytes, gives an empty id.
        if (headerData == null || headerData.length != SocketMessageLengthProtocol.HEADER_LENGTH) {
            return "";
        }
        byte[] msgIdBytes = new byte[4];
        // Header bytes 6 to 9 hold the id, which SocketUtils turns into an int and is returned as
        // decimal text.
        System.arraycopy(headerData, 6, msgIdBytes, 0, msgIdBytes.length);
        return SocketUtils.byteArrayToInt(msgIdBytes)+"";
    }
}
