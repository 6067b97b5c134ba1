/*
 * Shows the screen-time hint dialog, posting the work to the main looper and keeping the dialog
 * and message in static fields shared by all instances. While VersionUpdateDialog is showing, the
 * hint is held back and IS_WAIT_SHOW is set instead. If the game has registered its own hint
 * listener, that listener is called and no SDK dialog is built. The SDK dialog offers switching
 * account, which logs out with the SCREEN_TIME type, or confirming, which ends the process.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class IndulgeHintDialog {
    /**
     * Static so that a new instance can close the hint shown by an earlier one.
     */
    private static BaseDialog indulgeHintDialog;
    /**
     * Holds the last message that was not empty; a call with an empty message reuses the previous
     * text.
     */
    private static volatile String msg;
    public static volatile boolean IS_SHOW = false;
    /**
     * Only ever set to true in this class, when a hint is held back behind the version update
     * dialog.
     */
    public static volatile boolean IS_WAIT_SHOW = false;
    private final Activity activity;

    public IndulgeHintDialog() {
        activity = AwSDK.mActivity;
    }

    public static void show(String msg) {
        if (!Kits.Empty.check(msg)) {
            IndulgeHintDialog.msg = msg;
        }
        // Posted to the main looper so show() can be called from any thread. Each call builds a
        // fresh instance, which first closes the hint already up.
        MainLooper.getInstance().post(() -> {
            new IndulgeHintDialog().exeShow();
        });
    }

    private void exeShow() {
        // The hint is deferred rather than stacked on top of the version update dialog.
        if (VersionUpdateDialog.IS_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        }
        IS_SHOW = true;
        dismiss();
        //游戏自身要用自己弹窗
        if (AwSDK.showIndulgeHintListener != null) {
            AwSDK.showIndulgeHintListener.showIndulgeHint();
            return;
        }
        // A destroyed activity gets no dialog.
        if (ContextUtil.isDestroy(activity)) return;
        indulgeHintDialog = new BaseDialog.Builder(activity, "aw_dialog_indulge_hint", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), v -> {
                    dismiss();
                    // Switching account logs out with the SCREEN_TIME type.
                    LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    dismiss();
                    System.exit(0);
                })
                .build();
        indulgeHintDialog.show();
        // The back key is consumed, so only the two buttons close the hint.
        indulgeHintDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        indulgeHintDialog.setOnDismissListener(dialog -> {
            // A hint replaced by a newer one leaves the flag to that one.
            if (dialog == indulgeHintDialog) IS_SHOW = false;
        });
        ImageView ivLogo = indulgeHintDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getMipmapId(activity, Constants.LOGO_RES)));
        ((TextView) indulgeHintDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"))).setText(msg);
    }

    /**
     * Closes whichever hint the shared static field currently refers to, including one made by
     * another instance.
     */
    private void dismiss() {
        if (indulgeHintDialog != null) {
            indulgeHintDialog.dismiss();
        }
    }
}
