/*
 * Drives the SDK login lifecycle through static state shared by posted runnables and network
 * callbacks. startLogin checks readiness flags held by SplashDialog and logs out first if a user
 * is already logged in. It then either registers a visitor or goes through checkToken, which
 * refreshes a stored token or falls back to a login dialog, visitor registration or the WeChat
 * extension login. Successful logins end in commonLoginHandle, which saves the user and sets
 * isLogged. handleLogout clears dialog flags and stored credentials, notifies the game and reopens
 * the login dialog.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AccountFastLoginDialog;
import com.beldano.sdk.ui.dialog.AlreadyLoginHintDialog;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

import sdk.weichat.extension.WeChatExtension;

public class LoginPresent {

    /**
     * Set by commonLoginHandle and cleared by handleLogout; startLogin reads it to decide whether
     * to log out before starting again.
     */
    public static volatile boolean isLogged;// 是否登录成功
    /**
     * Gates every login dialog: when false, showLoginDialog returns without showing anything and
     * checkToken falls back to the WeChat extension login.
     */
    public static volatile boolean isShowLogin;
    /**
     * Read only when no token is stored and isShowLogin is true; it swaps the login dialog for
     * visitor registration.
     */
    public static volatile boolean isFastLogin;
    /**
     * Seconds since the epoch, not milliseconds, written on each successful login.
     */
    public static volatile long USER_LOGIN_TIME;
    public static final int DOWNTIME_ALREADY_LOGIN_HINT = 1500;// 已登录小提示显示毫秒数

    public static void startLogin() {

        // IS_EXECUTED is set to isShowLogin, so when no login box is shown it stays false and a
        // later call can run the login flow again.
        if (SplashDialog.SDK_IS_READY && SplashDialog.GAME_IS_READY_LOGIN && !SplashDialog.IS_EXECUTED) {
            SplashDialog.IS_EXECUTED = isShowLogin;// 只有显示登录框时，重复调用不拉起其他登录方式
            if (isLogged) {// 已登录时先退出
                // Type 1 reaches the game through notifyUserInfo, marking this logout as part of a
                // re-login rather than the type 2 used by the no-argument overload.
                handleLogout(1);// 关闭所有dialog，为登录做准备
            }
            if (SplashDialog.GAME_IS_READY_FAST_LOGIN) {
                LoginRegisterPresent.register(null, null, null,
                        null, "LOGIN_VISITOR");// 游客注册
            } else {// 需要先登录逻辑
                checkToken();
            }
        }
    }

    private static void checkToken() {
        // Posted to the main looper because every branch may end in a dialog.
        MainLooper.getInstance().post(() -> {
            String token = MMKVUtils.getLocalToken();
            // A non-empty stored token is always tried first; the dialog, visitor registration or
            // WeChat login only run when none is stored.
            if (!Kits.Empty.check(token)) {
                refreshToken(AwSDK.mActivity, token);
            } else {
                if (isShowLogin) {
                    if (isFastLogin) {// 快速登录，直接游客注册
                        LoginRegisterPresent.register(null, null, null,
                                null, "LOGIN_VISITOR");// 游客注册
                        return;
                    }
                    showLoginDialog(AwSDK.mActivity);
                } else {
                    WeChatExtension.startLogin();
                }
            }
        });
    }

    private static void refreshToken(@NonNull Activity activity, String token) {
        ProgressDialogUtil.getInstance().show(activity);
        HttpClient.refreshToken(token, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(@NonNull LoginResultBean response) {
                super.onNext(response);
                commonLoginHandle(response.data);
                ChannelManage.loginChannelReport("LOGIN_TOKEN");
                // The float ball and anti-addiction check run directly when the web view is not
                // initialised or no login UI is wanted; otherwise only the short already-logged-in
                // hint is shown.
                if (FloatBallHelper.notInitWebView || !isShowLogin) {
                    FloatBallHelper.get().showFloatBall();
                    AuthNamePresent.exeAntiAddiction();// 执行防沉迷，其中包含隐藏浮点显示的逻辑
                } else {
                    new AlreadyLoginHintDialog().show(activity);
                }
            }

            @Override
            protected void onFail(NetError error) {
                ProgressDialogUtil.getInstance().close();
                // Stored login data is cleared so the dialog that follows starts logged out
                // instead of reusing the rejected token.
                MMKVUtils.logOut();// 退出后再登录
                showLoginDialog(activity);
            }
        });
    }

    /**
     * 显示登录弹框
     */
    public static void showLoginDialog(@NonNull Activity activity) {
        // Closed before the isShowLogin check, so a spinner opened by refreshToken or a login
        // request is dismissed even when no dialog follows.
        ProgressDialogUtil.getInstance().close();
        if (!isShowLogin) return;
        MainLooper.getInstance().post(() -> {
            // A non-empty saved user list picks the quick account dialog; an empty list picks the
            // full login dialog.
            if (!Kits.Empty.check(MMKVUtils.getUserInfoList())) {
                new AccountFastLoginDialog().show(activity);
            } else {
                new MainLoginDialog().show(activity);
            }
        });
    }

    /**
     * 界面使用方法，判断是否调用
     * 未登录时进行登录，并返回true，已经登录过，返回false
     */
    public static boolean isNoLogin() {
        // Login is judged only by the stored token, not by isLogged.
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            ToastUtil.toast("未登录");
            handleLogout();
            return true;
        }
        return false;
    }

    public static void handleLogout() {
        handleLogout(2);
    }

    /**
     * 退出登录，切换账户
     * logoutType：通知游戏的退出类型
     */
    public static void handleLogout(int logoutType) {
        // 重置各弹框状态
        VersionUpdateDialog.IS_EXE = false;
        NoticeDialog.IS_EXE = false;
        RankingDialog.IS_EXE = false;

        AuthNameDialog.IS_WAIT_SHOW = false;
        IndulgeHintDialog.IS_WAIT_SHOW = false;
        NoticeDialog.IS_WAIT_SHOW = false;
        RankingDialog.IS_WAIT_SHOW = false;
        // The flag and stored credentials are cleared before exeAntiAddiction and the game
        // notification run, so both see a logged-out state.
        isLogged = false;
        MMKVUtils.logOut();
        AuthNamePresent.exeAntiAddiction();
        AwSDKNotifier.notifyUserInfo(null, logoutType);

        // Teardown runs on the main looper. A destroyed activity skips only the new login dialog;
        // open dialogs and float views are still closed.
        MainLooper.getInstance().post(() -> {
            DialogManage.dismissAllDialog();
            FloatBallHelper.get().closeAllFloat();
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            showLoginDialog(activity);
        });
    }

    public static void commonLoginHandle(@NonNull LoginResultBean.DataBean data) {
        // Integer division drops the milliseconds, e.g. 12345 ms becomes 12 s.
        USER_LOGIN_TIME = System.currentTimeMillis() / 1000;
        // The user data is stored before isLogged is set and before the follow-up request and
        // socket report are issued.
        MMKVUtils.saveUserInfo(data, 1);
        isLogged = true;
        // Both float-ball close flags are reset on every login, so a close from an earlier session
        // does not carry over.
        FloatBallHelper.isClose = false;
        FloatBallHelper.isGameClose = false;
        // 请求数据
        HttpClient.loginSuccessRequest();

        // webSocket上报
        SocketHelper.loginSuccessReport();
    }
}
