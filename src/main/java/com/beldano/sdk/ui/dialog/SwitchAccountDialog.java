/*
 * Shows a confirmation dialog for switching account. Confirm calls HttpClient.logout() and then
 * dismisses the dialog, and cancel only dismisses it. The logo image is also a hidden switch for
 * LogTool.isDebug. Its tap counter and window start are instance fields, so a tap window that is
 * still open carries over between show() calls on the same object. The logo drawable is set after
 * show() from the mipmap named by Constants.LOGO_RES.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;

public class SwitchAccountDialog {

    private final Activity activity;
    private BaseDialog switchAccountDialog;
    private int count = 0;
    private long startMillis = 0;

    public SwitchAccountDialog() {
        this.activity = AwSDK.mActivity;
    }

    public void show() {
        dismiss();
        switchAccountDialog = new BaseDialog.Builder(activity, "aw_dialog_switch_account", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    HttpClient.logout();
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "switch_iv_logo"), v -> {
                    // five taps on the logo within three seconds toggle debug logging
                    long currentTimeMillis = System.currentTimeMillis();
                    // The three-second window is measured from the first tap in the window, not
                    // the previous tap. Taps at 0, 1000, 2000, 2500 and 2900 ms reach five and
                    // toggle; if the fifth tap comes at 3100 ms, it starts a new window with count
                    // 1.
                    if (startMillis == 0 || currentTimeMillis - startMillis > 3000L) {
                        startMillis = currentTimeMillis;
                        count = 1;
                    } else {
                        count++;
                    }
                    if (count == 5) {
                        // Resetting after the toggle makes the next tap start a fresh window
                        // instead of counting on to six.
                        count = 0;
                        startMillis = 0L;
                        LogTool.isDebug = !LogTool.isDebug;
                        Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
                    }
                })
                .build();
        switchAccountDialog.show();
        ImageView logoImg = switchAccountDialog.findViewById(ResourceUtil.getId(activity, "switch_iv_logo"));
        logoImg.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getMipmapId(activity, Constants.LOGO_RES)));
    }

    private void dismiss() {
        if (switchAccountDialog != null) {
            switchAccountDialog.dismiss();
        }
    }
}
