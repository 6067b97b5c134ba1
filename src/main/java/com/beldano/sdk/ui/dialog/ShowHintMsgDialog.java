/*
 * Shows a dialog that lists the channel id, the device identifiers (IMEI, second IMEI, OAID), the
 * app version name and the SDK version name, with a button that copies all of them to the
 * clipboard. The activity is taken from AwSDK.mActivity once, in the constructor, so later calls
 * to show() use that same activity. show() builds a new dialog, blocks the back key, then adds
 * each value to the end of its label's layout text and hides an identifier row when its value is
 * empty. The copy handler reads the six TextView fields at click time and depends on show() having
 * assigned them.
 */
package com.beldano.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class ShowHintMsgDialog {

    /**
     * Fixed when the object is created; a later change to AwSDK.mActivity does not affect this
     * instance.
     */
    private final Activity activity;
    private BaseDialog showHintMsgDialog;
    private TextView tvChannelId, tvIMEI, tvOAId, tvIMEI2, tvVersionName, tvSDKVersionName;

    public ShowHintMsgDialog() {
        this.activity = AwSDK.mActivity;
    }

    @SuppressLint("SetTextI18n")
    public void show() {
        dismiss();
        showHintMsgDialog = new BaseDialog.Builder(activity, "aw_dialog_show_hint_msg", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_copy"), v -> {
                    // Hidden rows are read too, so the copied text always has six lines, each
                    // ending in a newline, whatever their visibility.
                    String content = tvChannelId.getText().toString() + "\n" +
                            tvIMEI.getText().toString() + "\n" +
                            tvOAId.getText().toString() + "\n" +
                            tvIMEI2.getText().toString() + "\n" +
                            tvVersionName.getText().toString() + "\n" +
                            tvSDKVersionName.getText().toString() + "\n";
                    Kits.App.copyClipboard(activity, content);
                    ToastUtil.toast("已复制到剪贴板");
                })
                .build();
        showHintMsgDialog.show();
        // Returning true for KEYCODE_BACK consumes both the down and up events, so the back key
        // cannot close the dialog; other keys return false and are handled as usual.
        showHintMsgDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        tvChannelId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_channel_id"));
        tvIMEI = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_imei"));
        tvIMEI2 = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_imei2"));
        tvOAId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_oa_id"));
        tvVersionName = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_version_name"));
        tvSDKVersionName = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_sdk_version_name"));
        // Each show() inflates a fresh layout, so the value is added to the layout's label only
        // once. For example, a label of "Channel: " with channelId 1001 reads "Channel: 1001".
        tvChannelId.setText(tvChannelId.getText() + ChannelManage.channelId);
        tvIMEI.setText(tvIMEI.getText() + Constants.IMEI);
        // Visibility is decided from the raw constant, not from the combined label text.
        tvIMEI.setVisibility(Kits.Empty.check(Constants.IMEI) ? View.GONE : View.VISIBLE);
        tvIMEI2.setText(tvIMEI2.getText() + Constants.IMEI2);
        tvIMEI2.setVisibility(Kits.Empty.check(Constants.IMEI2) ? View.GONE : View.VISIBLE);
        tvOAId.setText(tvOAId.getText() + Constants.OAID);
        tvOAId.setVisibility(Kits.Empty.check(Constants.OAID) ? View.GONE : View.VISIBLE);
        tvVersionName.setText(tvVersionName.getText() + Kits.Package.getVersionName());
        tvSDKVersionName.setText(tvSDKVersionName.getText() + Constants.SDKVersionName.VERSION_NAME);
    }

    private void dismiss() {
        if (showHintMsgDialog != null) {
            showHintMsgDialog.dismiss();
        }
    }
}
