/*
 * Shows an exit confirmation dialog with the configured logo, where the back key is consumed so
 * only its two buttons close it. Cancel closes the dialog and calls the listener's onCancel;
 * confirm closes it, calls onSuccess and then ends the process with System.exit(0).
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ResourceUtil;

public class ExitGameDialog {
    private BaseDialog exitGameDialog;

    public void show(@NonNull Activity activity, @NonNull ExitListener exitListener) {
        // A call that ClickUtils treats as a fast repeat is dropped, and no dialog is shown.
        if (ClickUtils.isFastClick()) return;
        dismiss();
        exitGameDialog = new BaseDialog.Builder(activity, "aw_dialog_exit_game", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> {
                    dismiss();
                    exitListener.onCancel();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    // The listener runs before System.exit, so any work it does synchronously
                    // completes before the process ends.
                    dismiss();
                    exitListener.onSuccess();
                    System.exit(0);
                })
                .build();
        exitGameDialog.show();
        // Consuming the back key means only cancel or confirm can close the dialog.
        exitGameDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        //自定义logo
        Drawable logo = ContextCompat.getDrawable(activity, ResourceUtil.getMipmapId(activity, Constants.LOGO_RES));
        ((ImageView) exitGameDialog.findViewById(ResourceUtil.getId(activity, "iv_logo")))
                .setImageDrawable(logo);
    }

    private void dismiss() {
        if (exitGameDialog != null) {
            exitGameDialog.dismiss();
        }
    }
}
