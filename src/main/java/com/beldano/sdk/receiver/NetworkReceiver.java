/*
 * Reacts to connectivity broadcasts by asking SDKConfigPresent for the SDK configuration again.
 */
package com.beldano.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldano.sdk.Constants;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.Kits;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Kits.isNetConnected(context)) {
            // While online, the config is requested only until it has succeeded.
            if (!Constants.SDK_CONFIG_SUCCESS) {
                SDKConfigPresent.getSdkConfig(false, null);
            }
        } else {
            // While offline, it is requested only when the request flag is false; both branches
            // pass false and null.
            if (!SDKConfigPresent.sdkConfigRequest) {
                SDKConfigPresent.getSdkConfig(false,null);
            }
        }
    }
}
