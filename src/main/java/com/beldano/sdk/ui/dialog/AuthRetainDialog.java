/*
 * Shows a confirmation asking the user to stay, which AuthNameDialog opens when the close button
 * of a forced verification dialog is tapped; its wording depends on whether a reward is offered.
 * Quit logs an event and ends the whole process with System.exit(0). The other button logs and
 * closes only this dialog, leaving the verification dialog open beneath it. Back is consumed, so
 * one of the two buttons must be used.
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
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class AuthRetainDialog {
    private BaseDialog authRetainDialog;
    private final Activity activity;

    /**
     * Posted to the main looper, with a new instance for each call.
     */
    public static void show(boolean isShowRed) {
        MainLooper.getInstance().post(() -> new AuthRetainDialog().exeShow(isShowRed));
    }

    private void exeShow(boolean isShowRed) {
        dismiss();
        MMKVUtils.saveEventData("app_show_retain");
        authRetainDialog = new BaseDialog.Builder(activity, "aw_dialog_auth_retain", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_quit"), view -> {
                    MMKVUtils.saveEventData("app_realname_exit");
                    dismiss();
                    // Ends the whole process right after closing, not just the activity.
                    System.exit(0);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_auth"), view -> {
                    MMKVUtils.saveEventData("app_close_retain");
                    dismiss();
                })
                .build();

        authRetainDialog.show();

        authRetainDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });


        ImageView ivLogo = authRetainDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // The logo comes from the mipmap named by Constants.LOGO_RES.
        ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getMipmapId(activity, Constants.LOGO_RES)));
        TextView tvMsg = authRetainDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvMsg.setText(isShowRed ? "亲，还差一步即可领取红包哦~确定要遗憾离开么？" : "亲，差一步就能畅享游戏，更多精彩等着您哦！");

        TextView tvAuth = authRetainDialog.findViewById(ResourceUtil.getId(activity, "tv_auth"));
        tvAuth.setText(isShowRed ? "领红包" : "去实名");
    }

    private void dismiss() {
        if (authRetainDialog != null)
            authRetainDialog.dismiss();
    }

    public AuthRetainDialog() {
        this.activity = AwSDK.mActivity;
    }


}
