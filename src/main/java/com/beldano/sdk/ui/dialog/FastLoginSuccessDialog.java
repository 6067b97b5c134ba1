/*
 * After a fast login, shows the account name and decrypted password with a 3-second countdown,
 * then closes and continues the login flow. A Handler created with the object sends itself one
 * message per second; each message lowers time and updates tvNum. At zero the dialog closes, and
 * the code either shows the float ball and runs the anti-addiction check, or asks the user to log
 * in again when no user info is cached. If storage permission is granted, show() also schedules
 * saveAccountInfo, which captures the dialog window, crops the area around the account details and
 * saves it through FileUtil.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.FileUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.permissions.XXPermissionUtils;
import com.beldano.sdk.util.xxtea.XXTeaUtil;

public class FastLoginSuccessDialog {
    private BaseDialog fastLoginSuccessDialog;
    private LoginResultBean.DataBean userInfo;
    /**
     * Seconds left in the countdown, shown in tvNum and lowered by one for each handler message.
     */
    private int time = 3;
    private final Activity mActivity;
    /**
     * Bound to the looper of the thread that constructs this object; each message is one countdown
     * tick.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            time--;
            tvNum.setText(String.valueOf(time));
            // With time at 3, the messages at 1 s, 2 s and 3 s show 2, 1 and 0, and the third one
            // ends the countdown.
            if (time == 0) {
                dismiss();
                Constants.IS_FAST_LOGIN_SUCCESS_TIME = false;
                if (userInfo != null) {
                    FloatBallHelper.get().showFloatBall();
                    AuthNamePresent.exeAntiAddiction();
                } else if (!ContextUtil.isDestroy(mActivity)) {
                    ToastUtil.toast("本地用户信息为空，请重新登录");
                    LoginPresent.showLoginDialog(mActivity);
                }
                // Clearing any pending tick and returning without sending another one stops the
                // loop.
                handler.removeMessages(0);
                return true;
            }
            handler.sendEmptyMessageDelayed(0, 1000);
            return true;
        }
    });
    private TextView tvAccount;
    private TextView tvPW;
    private TextView tvNum;
    private ImageView ivLogo;
    private TextView tvTag;
    private TextView tvTag2;

    public FastLoginSuccessDialog() {
        mActivity = AwSDK.mActivity;
    }

    public void show(String pw) {
        dismiss();
        // A destroyed activity gets no dialog, and the countdown is not started.
        if (ContextUtil.isDestroy(mActivity)) return;
        fastLoginSuccessDialog = new BaseDialog.Builder(mActivity, "aw_dialog_fast_login_success", getClass().getName())
                .widthDp(320)
                .build();
        fastLoginSuccessDialog.show();
        fastLoginSuccessDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        tvAccount = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_account"));
        tvPW = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_pw"));
        tvNum = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_num"));
        tvNum.setText(String.valueOf(time));
        userInfo = MMKVUtils.getUserInfo();
        // With no cached user, the account and password views keep their layout text; the password
        // is decrypted with Constants.APP_KEY.
        if (userInfo != null) {
            tvAccount.setText(userInfo.show_account);
            tvPW.setText(XXTeaUtil.decryptBase64StringToString(pw, Constants.APP_KEY));
        }
        // The countdown starts before the permission check, so it runs whether or not the
        // screenshot is taken.
        handler.sendEmptyMessageDelayed(0, 1000);

        // Without storage permission only a toast is shown; the logo and tag views are then not
        // set up and nothing is saved.
        if (!XXPermissionUtils.hasStoragePermission(mActivity)) {
            ToastUtil.toast("没有存储权限，无法保存到相册");
            return;
        }
        ivLogo = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "iv_logo"));
        Drawable logo = ContextCompat.getDrawable(mActivity, ResourceUtil.getMipmapId(mActivity, Constants.LOGO_RES));
        ivLogo.setImageDrawable(logo);
        tvTag = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_tag"));
        tvTag2 = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_tag2"));
        // The 500 ms delay gives the dialog time to lay out so that the view positions used for
        // cropping are set.
        tvTag2.postDelayed(this::saveAccountInfo, 500);
    }

    /**
     * 保存账号信息到相册
     */
    private void saveAccountInfo() {
        // Captures the dialog's decor view through the drawing cache and crops the area from the
        // tag text down to the second tag.
        Window window = fastLoginSuccessDialog.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.buildDrawingCache(false);
            decorView.setDrawingCacheEnabled(true);
            Bitmap bitmap = decorView.getDrawingCache();
            if (bitmap != null) {
                // The crop starts 15 dp left of tvTag and 5 dp below the logo; for example, at a
                // density of 3 with tvTag at x=100 and the logo bottom at 200, it starts at (55,
                // 215).
                float x = tvTag.getX();
                x -= DensityUtil.dip2px(15);
                float y = ivLogo.getBottom();
                y += DensityUtil.dip2px(5);
                float pureWidth;
                // The width reaches the rightmost of tvTag, tvAccount and tvPW, plus 20 dp of
                // margin.
                if (tvTag.getRight() >= tvAccount.getRight()) {
                    pureWidth = Math.max(tvTag.getRight(), tvPW.getRight()) - x + DensityUtil.dip2px(20);
                } else {
                    pureWidth = Math.max(tvAccount.getRight(), tvPW.getRight()) - x + DensityUtil.dip2px(20);
                }
                // A non-positive width falls back to a fixed 290 dp.
                if (pureWidth <= 0) {
                    pureWidth = DensityUtil.dip2px(290);
                }
                float pureHeight = tvTag2.getTop() - y;
                pureHeight -= DensityUtil.dip2px(5);
                // The height runs to 5 dp above tvTag2; a non-positive result falls back to 150
                // dp.
                if (pureHeight <= 0) {
                    pureHeight = DensityUtil.dip2px(150);
                }
                // Bitmap.createBitmap requires this rectangle to lie inside the cached bitmap.
                Bitmap cutBitmap = Bitmap.createBitmap(
                        bitmap,
                        (int) x,
                        (int) y,
                        (int) pureWidth,
                        (int) pureHeight
                );
                // The drawing cache is turned off only after the crop, once the cached bitmap has
                // been read.
                decorView.setDrawingCacheEnabled(false);
                FileUtil.saveBitmap2file(cutBitmap, AwSDK.mActivity);
            }
        } else {
            // Without a window, nothing is captured and only a log line is written.
            LogTool.e("window is null !");
        }
    }


    private void dismiss() {
        if (fastLoginSuccessDialog != null) {
            fastLoginSuccessDialog.dismiss();
        }
    }

}
