/*
 * Controls SDK start-up. startSplash goes on only after the permission callback and the SDK config
 * callback have both arrived and the config data is non-null. It then starts the socket helper
 * when a host and port are set, and either shows a full-screen ad splash or goes straight to
 * login. Both routes end by setting SDK_IS_READY and calling LoginPresent.startLogin(). On the
 * splash route this happens in the dismiss listener, which runs when the user skips or close() is
 * called. All state is static: splashDialog holds the dialog that is showing, and the skip
 * TextView is shared with SplashTimingUtil.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.socket.SocketApi;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SplashTimingUtil;

public class SplashDialog {

    private static BaseDialog splashDialog;

    public static volatile boolean SDK_IS_READY;
    public static volatile boolean GAME_IS_READY_LOGIN;

    public static volatile boolean GAME_IS_READY_FAST_LOGIN;

    public static volatile boolean IS_EXECUTED;

    public static void startSplash(SdkConfigBean.DataBean data) {
        // Each check returns without retrying, so startSplash has to be called again once the
        // missing result is in.
        if (!PermissionsUtil.isPermissionResult) {
            LogTool.e("showSplashDialog: 等待权限回调");
            return;
        }
        if (!SDKConfigPresent.sdkConfigResult) {
            LogTool.e("showSplashDialog: 等待获取SDK配置信息接口回调");
            return;
        }
        if (data == null) {
            LogTool.e("showSplashDialog: SDK配置信息 is null!!");
            return;
        }
        // A port of 0 passes this check; only a negative port or an empty host skips socket
        // start-up.
        if (!TextUtils.isEmpty(SocketApi.SOCKET_HOST) && SocketApi.SOCKET_PORT >= 0) {
            SocketHelper.init(AwSDK.mApplication);
        }

        SdkConfigBean.DataBean.AdvBean adv = data.adv;
        // A null adv or is_show false skips the splash and marks the SDK ready at once.
        if (adv != null && adv.is_show) {
            showSplashDialog(adv);
            return;
        }
        SDK_IS_READY = true;
        LoginPresent.startLogin();
    }

    public static void showSplashDialog(SdkConfigBean.DataBean.AdvBean adv) {
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        splashDialog = new BaseDialog.Builder(activity, "aw_dialog_splash", SplashDialog.class.getName())
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_skip"), v -> close())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_splash"), v -> {
                    String jumpUrl = adv.jump_url;
                    MMKVUtils.saveEventData("app_open_adv");
                    Kits.App.startApplication(activity, adv.package_name, jumpUrl);
                })
                .build();
        splashDialog.show();
        // Registered after show() but before any dismissal, so every way the dialog closes,
        // including close(), leads on to login.
        splashDialog.setOnDismissListener(dialog -> {
            SDK_IS_READY = true;
            LoginPresent.startLogin();
        });
        ImageView ivSplash = splashDialog.findViewById(ResourceUtil.getId(activity, "iv_splash"));
        WindowManager windowManager = (WindowManager) AwSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;
        // The ratio of screen height to width, to two decimal places, picks the image. For
        // example, 2340x1080 gives about 2.17, which loads img_full; 1920x1080 gives 1.78, and any
        // landscape screen gives less than 1, so these load img_normal.
        double div = BigDecimalUtil.div(height, width, 2);
        if (div >= 1.97) {
            Glide.with(activity).load(adv.img_full).into(ivSplash);
        } else {
            Glide.with(activity).load(adv.img_normal).into(ivSplash);
        }
        // The skip view must be handed over before send() starts the countdown; close() clears it
        // again.
        SplashTimingUtil.tvSkip = splashDialog.findViewById(ResourceUtil.getId(activity, "tv_skip"));
        SplashTimingUtil.send();
    }

    public static void close() {
        if (splashDialog != null) {
            splashDialog.dismiss();
            SplashTimingUtil.tvSkip = null;
            // Clearing the field makes a repeated close() do nothing.
            splashDialog = null;
        }
    }
}
