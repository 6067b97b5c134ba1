/*
 * Runs the real-name verification flow. Static show() calls post to the main looper, which creates
 * a new instance; its exeShow() checks SDK readiness, login, the cached certification flag and a
 * host listener, then asks the server whether a reward is on before calling showDialog(). Static
 * flags coordinate with other dialogs: isWaitShow defers a request while a banner shows,
 * IS_WAIT_SHOW records a deferral behind a version update dialog, and isForceAuth turns the close
 * button into a path to the retain dialog. The last saved reward flag, message and pay data live
 * in statics so a later showDialog() call with save false reuses them. Submitting posts name and
 * ID card, hands adult and minor results to AuthNamePresent, and may resume a pending payment
 * check.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AuthNameDialog {

    /**
     * True while this dialog is meant to be up; dismiss() and exeNext() clear it.
     */
    public static volatile boolean IS_SHOW = false;
    /**
     * Set when a version update dialog blocks showDialog(), cleared when showDialog() gets past
     * that check.
     */
    public static volatile boolean IS_WAIT_SHOW = false;
    /**
     * Set by show() during a banner; BannerDialog.dismiss() calls show() again while it is true,
     * and exeShow() clears it.
     */
    public static volatile boolean isWaitShow = false;
    /**
     * While true, exeShow() returns at once, so no second request of any kind gets through.
     */
    public static volatile boolean isForceAuth = false;//是否是强制实名
    private final Activity activity;
    private BaseDialog authNameDialog;
    private EditText etName;
    private EditText etIdCard;
    /**
     * Copies of the last saved showDialog() arguments, read by the click handlers and by later
     * calls with save false.
     */
    private static boolean mShowRed = false;
    private static String msg;
    private static PayHandData mPayHandData;

    /**
     * No-argument entry point: during a banner it only marks the wait, otherwise it makes a
     * non-forced, no-reward request.
     */
    public static void show() {
        if (BannerDialog.isShowing) {
            isWaitShow = true;
            return;
        }
        show(false, false);
    }

    public static void show(boolean forceAuth, boolean showRed) {
        show(forceAuth, showRed, null);
    }


    public static void show(boolean forceAuth, boolean showRed, PayHandData payHandData) {
        // Each call builds a fresh instance on the main looper, bound to whatever AwSDK.mActivity
        // is at construction.
        MainLooper.getInstance().post(() -> new AuthNameDialog().exeShow(forceAuth, showRed, payHandData));
    }

    public AuthNameDialog() {
        this.activity = AwSDK.mActivity;
    }

    public void exeShow(boolean forceAuth, boolean showRed, PayHandData payHandData) {
        if (!SplashDialog.SDK_IS_READY) {
            ToastUtil.toast("请等待SDK初始化完毕");
            return;
        }
        // A logged-out user ends the flow here with no toast.
        if (LoginPresent.isNoLogin())
            return;
        LogTool.e("是否强制实名:" + forceAuth + "，当前Flag值:" + isForceAuth);
        isWaitShow = false;
        if (isForceAuth) return;

        dismiss();

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // Cached user data with is_cert equal to "1" ends the flow with the already-certified
        // toast.
        if (userInfo != null && userInfo.is_cert.equals("1")) {
            ToastUtil.toast("已实名");
            return;
        }

        // A host listener takes over display completely: isForceAuth is left unchanged and no
        // config request is made.
        if (AwSDK.showAuthNameListener != null) {
            AwSDK.showAuthNameListener.showAuthName(forceAuth, showRed);
            return;
        }
        // Set only when this dialog is to show, since only its dismiss listener clears it.
        isForceAuth = forceAuth;
        /**
         * 获取实名后红包开关
         */
        HttpClient.getRedWhiteConfig(new BaseHttpListener<RedWhiteConfigBean>() {

            @Override
            public void onNext(RedWhiteConfigBean bean) {
                // Reward text is used only when name_auth_repacket is 1; any other value or
                // missing data shows the plain dialog.
                if (bean != null && bean.data != null
                        && bean.data.name_auth_repacket == 1)
                    AuthNameDialog.this.showDialog(payHandData, true, bean.data.name_auth_repacket_msg, true);
                else
                    AuthNameDialog.this.showDialog(payHandData, false, "", true);
            }

            @Override
            protected void onFail(NetError error) {
                // A failed config request still shows the dialog, just without the reward.
                AuthNameDialog.this.showDialog(payHandData, false, "", true);
            }
        });
    }


    /**
     * With save false the msg and payHandData arguments are ignored and the statics from the last
     * saved call are used, so the same reward text and pay data come back.
     */
    public void showDialog(PayHandData payHandData, boolean showRed, String msg, boolean save) {
        // IS_SHOW goes true and the open event is logged even when a check below returns early.
        IS_SHOW = true;
        MMKVUtils.saveEventData("app_realname_open");
        if (save) {
            mPayHandData = payHandData;
            mShowRed = showRed;
            AuthNameDialog.msg = msg;
        }

        // While the indulge hint is up, the request is dropped without setting a wait flag, and
        // no forced dialog is left pending.
        if (IndulgeHintDialog.IS_SHOW) {
            isForceAuth = false;
            return;
        }

        // Defers behind an open version update dialog; IS_WAIT_SHOW records that this request is
        // waiting.
        if (VersionUpdateDialog.IS_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        } else
            IS_WAIT_SHOW = false;

        // A destroyed activity can't host the window, so the flow ends and the forced flag is
        // dropped.
        if (ContextUtil.isDestroy(activity)) {
            isForceAuth = false;
            return;
        }

        authNameDialog = new BaseDialog.Builder(activity, "aw_dialog_auth_name", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), view -> {
                    // In forced mode close never dismisses; it opens the retain dialog with the
                    // saved reward flag on top.
                    if (isForceAuth) {
                        AuthRetainDialog.show(mShowRed);
                        return;
                    }
                    // Non-forced close clears the flag and moves on through exeNext().
                    dismiss();
                    exeNext();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_certification"), view -> startCertification(mPayHandData, mShowRed))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), view -> {
                    MMKVUtils.saveEventData("app_realname_switch");
                    dismiss();
                    // Switching account logs an event, closes the dialog and hands off to the
                    // logout handler.
                    LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
                })
                .build();

        authNameDialog.show();
        // Returning true for KEYCODE_BACK consumes the back key, so it can't cancel the dialog;
        // other keys pass through.
        authNameDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        authNameDialog.setOnDismissListener(dialogInterface -> IS_SHOW = false);

        etName = authNameDialog.findViewById(ResourceUtil.getId(activity, "et_name"));
        etIdCard = authNameDialog.findViewById(ResourceUtil.getId(activity, "et_idcard"));

        TextView tvMsg = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_auth_bonus"));
        // The reward line shows only when mShowRed is true and the message is non-empty; showRed
        // true with msg "" stays hidden.
        tvMsg.setText(AuthNameDialog.msg);
        tvMsg.setVisibility(mShowRed ? View.VISIBLE : View.GONE);
        if (Kits.Empty.check(AuthNameDialog.msg))
            tvMsg.setVisibility(View.GONE);

        TextView tvCertification = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_certification"));
        tvCertification.setText(mShowRed ? "领红包" : "立即认证");

        TextView tvAuthHint = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_auth_hint"));
        // The forced-mode hint is visible only when isForceAuth is set.
        tvAuthHint.setVisibility(isForceAuth ? View.VISIBLE : View.GONE);

        // A dialog keeps a single dismiss listener, so this one takes the place of the one set
        // above; dismissing then clears isForceAuth.
        authNameDialog.setOnDismissListener(dialogInterface -> isForceAuth = false);

    }

    /**
     * 收尾工作执行下一步，检查版本更新，并展示等待中的公告或排行弹窗
     */
    private void exeNext() {
        IS_SHOW = false;
        VersionUpdateDialog.startCheckVersion();
        // Notice is checked before ranking, so at most one waiting dialog is shown per call.
        if (NoticeDialog.IS_WAIT_SHOW) {
            NoticeDialog.show(null);
        } else if (RankingDialog.IS_WAIT_SHOW) {
            RankingDialog.show(-1);
        }

    }

    /**
     * Both fields empty gets a toast that depends on reward mode, an empty name alone gets its own
     * toast, and the ID card then goes through Kits.checkIdCard, which ends the flow on false.
     */
    private void startCertification(PayHandData payHandData, boolean showRed) {
        String name = etName.getText().toString();
        String idCard = etIdCard.getText().toString();
        if (Kits.Empty.check(name) && Kits.Empty.check(idCard)) {
            if (showRed)
                ToastUtil.toast("先实名，登录游戏即可微信兑换红包");
            else
                ToastUtil.toast("请填写身份证和真实姓名");
            return;
        }
        if (Kits.Empty.check(name)) {
            ToastUtil.toast("请填写真实姓名");
            return;
        }

        if (!Kits.checkIdCard(idCard)) return;

        MMKVUtils.saveEventData("app_realname_start");
        HttpClient.certification(activity, name, idCard, new BaseHttpListener<AuthNameBean>() {
            @Override
            public void onNext(AuthNameBean bean) {
                super.onNext(bean);
                // Closes the dialog on any success callback, even one whose bean carries no data.
                AuthNameDialog.this.dismiss();
                if (bean != null && bean.data != null) {
                    // A true return from handleGovMinor skips every success step below.
                    if (AuthNamePresent.handleGovMinor(bean.data.is_adult, bean.data.left_play_time, bean.data.msg, false))
                        return;
                    AuthNamePresent.handleAlreadyAuthName(bean.data.is_adult, bean.data.sex, bean.data.age, bean.data.birth_date, bean.data.left_play_time, bean.data.msg);
                    FloatBallHelper.get().webViewReLoad();//刷新悬浮球页面
                    ToastUtil.toast("实名认证成功");
                    // A payment pending on verification is re-queried only when payData and its
                    // listener are both present.
                    if (payHandData != null && payHandData.payData != null && payHandData.listener != null)
                        HttpClient.getPayResult(payHandData.payType, payHandData.payData, payHandData.listener);
                }

            }
        });

    }

    private void dismiss() {
        // Cleared first so the flag drops even when no dialog was ever built.
        IS_SHOW = false;
        if (authNameDialog != null)
            authNameDialog.dismiss();
    }
}
