package com.beldano.sdk.socket;

import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.config.MsgIdFactory;
import com.beldano.sdk.util.SocketUtils;

public class MsgIdFactoryImpl  extends MsgIdFactory {
    @Override
    public String getMsgId(SocketReadData readData) {
        byte[] headerData = readData.getHeaderData();
        // Only a 14-byte header is accepted; any other header, or none, gives an empty id.
        if (headerData == null || headerData.length != 14) {
            return "";
        }
        // The id is the four header bytes at offsets 6 to 9, returned as a decimal string.
        byte[] body = new byte[4];
        System.arraycopy(headerData, 6, body, 0, body.length);
        return SocketUtils.byteArrayToInt(body)+"";
    }
}
