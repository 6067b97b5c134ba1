// Stand-in for the Tencent GDT (Guangdiantong) user-action SDK, because it is not served here and
// no channel data may leave this machine: each call is logged and nothing is sent.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey, String channelId) {
        Log.d(TAG, "init userActionSetId=" + userActionSetId + " channelId=" + channelId);
    }

    public static void logAction(String actionType) {
        Log.d(TAG, "logAction " + actionType);
    }

    public static void setUserUniqueId(String userId) {
        Log.d(TAG, "setUserUniqueId " + userId);
    }
}
