/*
 * Gathers device, SIM and network facts through one context: the application context stored by
 * init, else AwSDK's application, else its activity. The string getters turn a missing context, a
 * denied permission or an absent service into a fallback string instead of throwing.
 * getNavigationBarHeight compares the display's usable and real sizes for the given activity.
 */
package com.beldano.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.beldano.sdk.AwSDK;

import java.net.NetworkInterface;

/**
 * Device information. The getters read at call time (IMEI only after the permission request) and
 * answer "" rather than null or an exception.
 */
public class DeviceUtil {
    /**
     * Holding the application context rather than the activity keeps this static field from
     * retaining the activity.
     */
    private static Context appContext;

    public static void init(Activity activity) {
        if (activity != null) appContext = activity.getApplicationContext();
    }

    private static Context context() {
        if (appContext != null) return appContext;
        return AwSDK.mApplication != null ? AwSDK.mApplication : AwSDK.mActivity;
    }

    public static String getPackageName() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public static String getAndroidId() {
        try {
            // A null context() throws a NullPointerException here, which the catch turns into "".
            String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The wlan0 hardware address, since WifiInfo answers a fixed 02:00:00:00:00:00 from 6.0 on.
     */
    public static String getMac() {
        try {
            // A device with no wlan0 interface gives null, so the method returns "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                // %02x prints a negative byte as its unsigned value, so (byte) 0xa8 becomes "a8";
                // a colon goes before every byte except the first, giving "3c:a8:…".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI() {
        return getImei(0);
    }

    public static String getIMEI_2() {
        return getImei(1);
    }

    // From Android 10 on apps may not read the IMEI and a SecurityException comes back.
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(int slot) {
        try {
            TelephonyManager tm = telephony();
            // getImei(slot) exists from API 26; older releases use getDeviceId(slot). Catching
            // Throwable also covers errors raised by a denied read, not only exceptions.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot);
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIccId() {
        try {
            // Without the phone-state permission this throws, and the catch returns "".
            String iccId = telephony().getSimSerialNumber();
            return iccId == null ? "" : iccId;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The SIM's operator by MCC+MNC, else its name, else "unknow" (callers compare with it).
     */
    public static String getProvidersName() {
        try {
            TelephonyManager tm = telephony();
            // getSimOperator gives MCC+MNC, such as "46001". The listed codes map to three fixed
            // operator names, and any other code, including an empty one when there is no SIM,
            // falls through to the SIM's operator name.
            String op = tm.getSimOperator();
            if (op != null) {
                switch (op) {
                    case "46000":
                    case "46002":
                    case "46004":
                    case "46007":
                    case "46008":
                        return "中国移动";
                    case "46001":
                    case "46006":
                    case "46009":
                        return "中国联通";
                    case "46003":
                    case "46005":
                    case "46011":
                        return "中国电信";
                }
            }
            String name = tm.getSimOperatorName();
            if (name != null && !name.isEmpty()) return name;
        } catch (Throwable ignored) {
        }
        // Reached after an exception, or when neither the code nor the name gave an answer.
        return "unknow";
    }

    /**
     * WIFI, 2G, 3G, 4G, 5G, MOBILE (other mobile), NONE (not connected) or UNKNOWN.
     */
    public static String GetNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is still connecting, counts as NONE.
            if (info == null || !info.isConnected()) return "NONE";
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
            // Transports other than Wi-Fi and mobile, such as Ethernet, give UNKNOWN.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "UNKNOWN";
            // Mobile subtypes are grouped by generation; a subtype not listed here falls to
            // MOBILE.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        } catch (Throwable e) {
            // Also the answer when context() is null or the service is unavailable.
            return "UNKNOWN";
        }
    }

    /**
     * Pixels the visible navigation bar takes from Display.getSize, 0 when there is none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        // A null activity gives 0 instead of a NullPointerException.
        if (activity == null) return 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point real = new Point();
        display.getSize(size);
        display.getRealSize(real);
        // getSize leaves out the bar and getRealSize includes it. Example: real 1080×2340 and
        // usable 1080×2214 give 126 px. A bar on the side shows up in the x difference, and the
        // outer max keeps the result at 0 or above.
        return Math.max(0, Math.max(real.x - size.x, real.y - size.y));
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
