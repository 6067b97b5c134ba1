/*
 * Payload for event reporting. The outer object carries app context set at construction, and
 * events holds the individual entries.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description： 事件服务
 */
public class EventData implements Serializable {

    public String app_id; // string app_id
    public String unique_id; // string
    public String channel_id; // string
    /**
     * Left null by the constructor, as is events, so a caller must fill both.
     */
    public String device_id; // string
    public String network_type;
    public String app_ver;

    public List<EventsBean> events;

    public EventData() {
        app_id = Constants.APP_ID;
        unique_id = "";
        // Starts as the string 0, unlike ActiveReportData, which reads ChannelManage.
        channel_id = "0";
        network_type = DeviceUtil.GetNetworkType();
        app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;
    }

    public static class EventsBean implements Serializable {

        public String event; // string
        public long timestamp; // 时间【秒】精确到秒
        public Map<String, Object> properties; // object

        public EventsBean() {
            event = "";
            // Integer division truncates milliseconds to whole seconds, so 12345678 ms becomes
            // 12345.
            timestamp = System.currentTimeMillis() / 1000;
            properties = new HashMap<>();
        }
    }
}
