/*
 * Shows a short notice naming the account that is already logged in, then closes itself after a
 * fixed delay. The account text and head icon come from the stored user returned by
 * MMKVUtils.getUserInfo(). When the delay ends, the dialog closes, the float ball is shown and
 * AuthNamePresent.exeAntiAddiction runs, in that order. Back presses are consumed, so within this
 * class the dialog closes only through the timer or a later show().
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * <pre>
 *     desc   : 已登录提示弹窗
 * </pre>
 */
public class AlreadyLoginHintDialog {

    private BaseDialog dialog;

    public void show(@NonNull Activity activity) {
        dismiss();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_already_login_hint", getClass().getName())
                .widthDp(300)
                .build();

        dialog.show();

        // 屏蔽返回键
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Consuming the back key means the user cannot skip the notice.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        ImageView ivHead = dialog.findViewById(ResourceUtil.getId(activity, "iv_head"));
        TextView tvAccount = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        // With no stored user, the layout's own text and image stay.
        if (dataBean != null) {
            String showAccount = dataBean.show_account;
            // Falls back to the raw account when no display name is saved.
            if (Kits.Empty.check(showAccount)) {
                showAccount = dataBean.account;
            }
            if (tvAccount != null) {
                tvAccount.setText(showAccount);
            }
            // Only these three types change the image; any other type, such as LOGIN_WEIXIN, keeps
            // the layout default.
            if (ivHead != null && !Kits.Empty.check(dataBean.type)) {
                switch (dataBean.type) {
                    case "LOGIN_VISITOR":
                        ivHead.setImageResource(ResourceUtil.getMipmapId(activity, "aw_icon_account_visitor_selected"));
                        break;
                    case "LOGIN_USER":
                        ivHead.setImageResource(ResourceUtil.getMipmapId(activity, "aw_icon_account_user_selected"));
                        break;
                    case "LOGIN_PHONE":
                        ivHead.setImageResource(ResourceUtil.getMipmapId(activity, "aw_icon_account_phone_selected"));
                        break;
                    default:
                        break;
                }
            }
        }

        // Each show() posts its own delayed task on MainLooper, which runs after
        // LoginPresent.DOWNTIME_ALREADY_LOGIN_HINT.
        MainLooper.getInstance().postDelayed(() -> {
            dismiss();
            FloatBallHelper.get().showFloatBall();
            AuthNamePresent.exeAntiAddiction();
        }, LoginPresent.DOWNTIME_ALREADY_LOGIN_HINT);
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
