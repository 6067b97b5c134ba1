/*
 * Asks for the phone-state and external-storage permissions and runs the same startup sequence
 * whether they are granted or denied. That sequence reads the device id, sets isPermissionResult,
 * starts the channel setup, schedules the activation report one second later on the main looper,
 * queues a "sys.startup" event, and opens the splash with the stored config, which may be null.
 */
package com.beldano.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.util.List;

public class PermissionsUtil {
    /**
     * Becomes true once either permission callback has run, whatever the outcome; nothing here
     * sets it back to false.
     */
    public static boolean isPermissionResult = false;
    public static final String[] PERMISSIONS_ALL = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void initPermission(@NonNull Activity activity) {
        XXPermissions.with(activity)
                .permission(PERMISSIONS_ALL).
                request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        startSplash();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        startSplash();
                    }
                });
    }

    private static void startSplash() {
        DeviceCodePresent.initIMEI();
        isPermissionResult = true;
        ChannelManage.initTouTiao();
        // activateReport runs 1000 ms later, so the startup event and splash below are set up
        // before it.
        MainLooper.getInstance().postDelayed(ChannelManage::activateReport, 1000);
        startEvents();
        SplashDialog.startSplash(MMKVUtils.getSdkConfig());
    }

    private static void startEvents() {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "sys.startup";
        MMKVUtils.saveEventData(eventsBean);
    }

}
