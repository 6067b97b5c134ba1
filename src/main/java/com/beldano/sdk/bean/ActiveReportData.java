/*
 * Channel activation report, filled entirely in the constructor from channel settings, constants
 * and device queries, so its values reflect the moment of construction.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;

/**
 * description： 渠道上报
 */
public class ActiveReportData implements Serializable {

    /**
     * The constructor never assigns device_id, so it stays null unless a caller sets it.
     */
    public String device_id;
    public String channel_id;
    public String app_id;
    public String app_ver;
    public String network_type;
    public String sim;
    public String manufacturer;
    public String model;
    public String os;
    public String os_ver;
    public String screen;
    public String carrier;
    public String imei;
    public String imei2;
    public String oaid;
    public String android_id;
    public String mac;

    public ActiveReportData() {
        channel_id = ChannelManage.channelId;
        app_id = Constants.APP_ID;
        // Joins the app and SDK versions with an ampersand: app 1.2.0 with SDK 3.1 gives
        // 1.2.0&3.1.
        app_ver = Kits.Package.getVersionName() + "&" + Constants.SDKVersionName.VERSION_NAME;
        network_type = DeviceUtil.GetNetworkType();
        sim = DeviceUtil.getIccId();
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        os = "android";
        os_ver = Build.VERSION.RELEASE;
        // screen and carrier get fixed values instead of device queries.
        screen = "android";
        carrier = "";
        imei = Constants.IMEI;
        imei2 = Constants.IMEI2;
        oaid = Constants.OAID;
        android_id = DeviceUtil.getAndroidId();
        mac = DeviceUtil.getMac();
    }
}
