/*
 * Shows a full-screen banner image. Tapping the banner opens the float ball's web page, the
 * name-auth URL when hasAuth is true; tapping close shrinks the banner into the float ball's
 * position before closing. isShowing is true from show() until dismiss(); AuthNameDialog.show()
 * checks it and sets its own isWaitShow, and dismiss() calls AuthNameDialog.show() again when that
 * flag is set, so a verification request made during the banner replays once the banner closes.
 * The back key is consumed, so only the two views close it.
 */
package com.beldano.sdk.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

public class BannerDialog {
    private final Activity activity;
    private BaseDialog awBannerDialog;
    private ImageView ivBanner;
    private ImageView ivClose;
    public static volatile boolean isShowing = false;//横幅弹窗是否正在显示，显示期间实名弹窗等待关闭后再展示
    public static volatile boolean isShowBanner = false;//是否是展示的banner

    public BannerDialog() {
        this.activity = AwSDK.mActivity;
    }

    public void show(boolean hasAuth) {
        dismiss();
        MMKVUtils.saveEventData("app_show_banner");
        // Set before the dialog is built, so a verification request arriving from now on waits.
        isShowing = true;
        awBannerDialog = new BaseDialog.Builder(activity, "aw_dialog_banner", getClass().getName())
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_banner"), view -> {
                    MMKVUtils.saveEventData("app_click_banner_red");
                    dismiss();
                    // Closing first fires dismiss(), which can replay a waiting verification
                    // request before the web page opens.
                    FloatBallHelper.get().showWebDialog(hasAuth ? FloatBallHelper.NAME_AUTH_FLOAT_URL : FloatBallHelper.FLOAT_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MMKVUtils.saveEventData("app_click_banner_close");
                        ViewGroup.MarginLayoutParams layoutParams = FloatBallHelper.get().getLayoutParams();
                        FloatBall floatBall = FloatBallHelper.get().floatBall;
                        // With no float ball layout data, ball or banner view there is no target
                        // to fly to, so it just closes.
                        if (layoutParams == null || ivBanner == null || floatBall == null) {
                            dismiss();
                            return;
                        }
                        // The close icon is hidden so it doesn't stay on screen while the banner
                        // shrinks.
                        ivClose.setVisibility(View.GONE);

                        // Top-left of a ball-sized box centred on screen; for a centred banner,
                        // leftMargin minus this moves the centre onto the ball, e.g. screen 1080,
                        // ball width 100, leftMargin 0 gives 540 - 50 = 490 and translationX -490.
                        final int centredLeft = floatBall.mScreenWidth / 2 - layoutParams.width / 2;
                        final int centredTop = floatBall.mScreenHeight / 2 - layoutParams.height / 2;
                        ivBanner.post(new Runnable() {
                            @Override
                            public void run() {
                                PropertyValuesHolder translateXValuesHolder = PropertyValuesHolder.ofFloat("translationX", 0, layoutParams.leftMargin - centredLeft);
                                PropertyValuesHolder translateYValuesHolder = PropertyValuesHolder.ofFloat("translationY", 0, layoutParams.topMargin - centredTop);
                                PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
                                PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
                                // Moving while scaling from 1 to 0 makes the banner shrink into
                                // the ball over 1200 ms, speeding up toward the end.
                                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivBanner, translateXValuesHolder, translateYValuesHolder, scaleXValuesHolder, scaleYValuesHolder);
                                animator.setDuration(1200);
                                animator.setInterpolator(new AccelerateInterpolator());
                                animator.start();
                                // The listener is added right after start() but before the
                                // animation ends, so end and cancel both reach it and close the
                                // dialog either way.
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        dismiss();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        super.onAnimationCancel(animation);
                                        dismiss();
                                    }
                                });

                            }
                        });
                    }
                })
                .build();

        awBannerDialog.show();

        // Consuming KEYCODE_BACK leaves the banner tap and the close icon as the only ways out.
        awBannerDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        ivBanner = awBannerDialog.findViewById(ResourceUtil.getId(activity, "iv_banner"));
        ivClose = awBannerDialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
    }

    /**
     * Clears isShowing even if no dialog was built, then replays a waiting verification request;
     * AuthNameDialog.show() now sees isShowing false and goes through.
     */
    private void dismiss() {
        if (awBannerDialog != null)
            awBannerDialog.dismiss();
        isShowing = false;
        if (AuthNameDialog.isWaitShow) {
            AuthNameDialog.show();
        }
    }
}
