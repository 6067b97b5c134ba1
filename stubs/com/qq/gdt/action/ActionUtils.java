// Stand-in for the Tencent GDT (Guangdiantong) user-action SDK, because it is not served here and
// no channel data may leave this machine: each call is logged and nothing is sent.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    public static void onLogin(String method, boolean isSuccess) {
        Log.d(GDTAction.TAG, "onLogin method=" + method + " success=" + isSuccess);
    }

    public static void onRegister(String method, boolean isSuccess) {
        Log.d(GDTAction.TAG, "onRegister method=" + method + " success=" + isSuccess);
    }

    /**
     * value is the amount in fen.
     */
    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean isSuccess) {
        Log.d(GDTAction.TAG, "onPurchase type=" + contentType + " name=" + contentName + " id=" + contentId
                + " num=" + contentNumber + " channel=" + paymentChannel + " currency=" + currency
                + " value=" + value + " success=" + isSuccess);
    }
}
