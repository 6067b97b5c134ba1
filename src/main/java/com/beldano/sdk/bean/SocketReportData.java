package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.MMKVUtils;

/**
 * Body of the socket messages: the sender's identity and the payload (a JSON string or the game's
 * data). fastjson leaves out a null data.
 */
public class SocketReportData {
    public String token;
    public String app_id;
    public String data;

    public SocketReportData() {
        token = MMKVUtils.getToken();
        app_id = Constants.APP_ID;
    }

    public SocketReportData(String data) {
        this();
        this.data = data;
    }
}
