/*
 * Shows a blocking dialog after a version check, offering either to retry the check through
 * HttpClient.checkVersion or to skip it and carry on to the start notice. The back key is
 * consumed, so one of these two paths is always taken.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ResourceUtil;

public class RegainVersionCheckDialog
{
    private BaseDialog regainVersionCheckDialog;
    private final Activity activity = AwSDK.mActivity;
    
    public void show()
    {
        dismiss();
        regainVersionCheckDialog = new BaseDialog.Builder(activity, "aw_dialog_regain_version_check", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), view ->
                {
                    // The dialog closes before the new check, so a repeated failure can show a
                    // fresh instance without stacking.
                    dismiss();
                    HttpClient.checkVersion();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), view ->
                {
                    dismiss();
                    // Cancelling skips the version check and continues the startup flow with the
                    // start notice.
                    NoticeDialog.sdkStartNotice();
                })
                .build();
        regainVersionCheckDialog.show();
        regainVersionCheckDialog.setOnKeyListener(((dialogInterface, keyCode, keyEvent) ->
        {
            //屏蔽返回
            return keyCode == KeyEvent.KEYCODE_BACK;
        }));
    }
    
    private void dismiss()
    {
        if (regainVersionCheckDialog != null)
        {
            regainVersionCheckDialog.dismiss();
        }
    }
}
