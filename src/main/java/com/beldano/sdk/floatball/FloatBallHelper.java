/*
 * Owns the floating ball shown over the game and the full-screen dialog holding the web page it
 * opens, as one eagerly created instance. A tap on the ball goes to showWebDialog, which builds
 * the dialog and its WebView the first time, and later only re-shows it and reloads the page with
 * the login token and layout parameters appended. Closing the dialog brings the ball back and then
 * opens the next unseen ranking dialog. Static flags, set outside this class, decide whether the
 * ball, its rolling message and the banner may appear, and notInitWebView turns off building and
 * showing entirely.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.ui.dialog.BannerDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.WebViewConfigUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

@Keep
public class FloatBallHelper {

    public BaseDialog webDialog;
    public FloatBall floatBall;
    public WebView webView;
    /**
     * Page opened by a tap on the ball and reloaded by webViewReLoad.
     */
    public static volatile String FLOAT_URL;
    public static volatile String RANKING_URL;
    public static volatile String NAME_AUTH_FLOAT_URL;
    /**
     * Set each time the dialog is built, to left in landscape or bottom otherwise, and sent to the
     * page by loadUrl.
     */
    public static volatile String gravityUrlParam;
    public View dialogLayout;
    public static volatile boolean isShowFloat;
    /**
     * Walked in order after the dialog closes; the first entry not yet shown picks which ranking
     * dialog opens.
     */
    public static volatile List<RankingBean.DataBean> rankList;
    public static volatile boolean isClose;
    public static volatile boolean isGameClose;
    /**
     * Created when the class loads, so the constructor reads AwSDK.mActivity at that moment; the
     * final activity field never follows later changes to it.
     */
    private static final FloatBallHelper mFloatBallHelper = new FloatBallHelper();
    private final Activity activity;
    public static boolean notInitWebView;
    /**
     * Once set, later calls skip the banner check, so this code tries it at most once per process
     * run.
     */
    public static volatile boolean isCheckShowBanner;

    private FloatBallHelper() {
        activity = AwSDK.mActivity;
    }

    public static FloatBallHelper get() {
        return mFloatBallHelper;
    }

    /**
     * Builds the ball hidden, attached to AwSDK.parentLayout, and inflates the dialog layout;
     * showFloatBall makes the ball visible after its checks.
     */
    public void init() {
        if (ContextUtil.isDestroy(activity)) return;
        // Built once: a config applied again must not put a second ball over the game.
        if (notInitWebView || floatBall != null) {
            return;
        }
        //悬浮球
        floatBall = new FloatBall.Builder(activity, AwSDK.parentLayout)
                .setOnClickListener(view -> {
                    MMKVUtils.setClickFloat();
                    MMKVUtils.saveEventData("app_click_float_ball");
                    showWebDialog(FLOAT_URL);
                }).build();
        floatBall.setVisibility(View.GONE);
        //webView 布局
        initDialogLayout(activity);
    }

    public void initDialogLayout(@NonNull Activity activity) {
        if (notInitWebView) {
            return;
        }
        // Landscape gets a side panel layout and portrait one anchored at the bottom, matching the
        // gravity chosen in showDialog.
        String layoutName = Constants.IS_LANDSCAPE ? "aw_floating_view_horizontal" : "aw_floating_view_vertical_bottom";
        dialogLayout = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, layoutName), null);
    }

    /**
     * Any failed check leaves the ball as it is: server switch, stored token, login state, then
     * the close flags. The rolling message is asked to show before the open-dialog check, so it
     * may appear while the page is up.
     */
    public void showFloatBall() {
        if (notInitWebView) {
            return;
        }
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            return;
        }
        if (!LoginPresent.isLogged) {
            return;
        }
        //当前页面需要显示 banner 或者关闭悬浮球
        if (isClose || isGameClose) {
            return;
        }

        //查看是否需要显示滚动通知
        RollMsgHelper.isShowFloat = true;
        RollMsgHelper.get().show(true);

        //避免悬浮球出现在跳转页面上
        if (webDialog != null && (webDialog.isShowing() || webDialog.isHint)) {
            return;
        }
        //页面显示悬浮球
        if (floatBall == null) {
            init();
        }
        if (floatBall != null) {
            floatBall.setVisibility(View.VISIBLE);
            floatBall.wakeUp();
        }
        if (!BannerDialog.isShowBanner) return;
        if (isCheckShowBanner) return;
        isCheckShowBanner = true;
        //每次安装只展示一次，未实名的用户点击进入实名页面
        if (!MMKVUtils.isShowBannerDialog()) return;
        // The argument is true unless the stored user's is_cert equals "1", and also true when
        // is_cert is null.
        new BannerDialog().show(!"1".equals(MMKVUtils.getUserInfo().is_cert));
    }

    public void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }


    /**
     * The dialog fills the screen and slides in from the start edge in landscape or from the
     * bottom otherwise; tapping the float_layout view closes it and restores the ball.
     */
    private void showDialog(String url, Activity activity) {
        int gravity = Constants.IS_LANDSCAPE ? Gravity.START : Gravity.BOTTOM;
        String stylePath = Constants.IS_LANDSCAPE ? "dialog_anim_horizontal" : "dialog_anim_bottom";
        int styleValue = ResourceUtil.getStyleId(activity, stylePath);
        gravityUrlParam = Constants.IS_LANDSCAPE ? "left" : "bottom";
        if (dialogLayout == null) {
            initDialogLayout(activity);
        }
        webDialog = new BaseDialog.Builder(activity, dialogLayout, this.getClass().getName())
                .setWindowAnimations(styleValue)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .width(ViewGroup.LayoutParams.MATCH_PARENT).gravity(gravity).cancelTouchOut(true)
                .addViewOnclick(ResourceUtil.getId(activity, "float_layout"), view -> {
                    closeDialog();
                }).build();
        showDialog();
        // Dialog.findViewById finds nothing before the dialog is created, so the lookup comes
        // after showDialog has shown it.
        webView = (WebView) webDialog.findViewById(ResourceUtil.getId(activity, "web_game_view"));
        WebViewConfigUtil.setWebViewConfig(webView);
        WebViewServicePresent.init(webView);
        // Page script reaches H5JsPresent through the global name awsdk.
        webView.addJavascriptInterface(new H5JsPresent(activity), "awsdk");
        webDialog.setOnDismissListener(dialogInterface -> {
            showFloatBall();
            //需要自己按照顺序显示 rank
            if (Kits.Empty.check(rankList)) return;
            for (int i = 0; i < rankList.size(); i++) {
                RankingBean.DataBean rankingBean = rankList.get(i);
                if (rankingBean == null) continue;
                if (!rankingBean.isShow) {
                    RankingDialog.show(i);
                    break;
                }
            }
        });
        loadUrl(url);
    }

    /**
     * Appends the query in a fixed order, e.g. /page becomes
     * /page?token=T&gravity=bottom&standard=1&version_name=V, while /page?a=1 gets &token=T
     * followed by the rest. url must not be null.
     */
    private void loadUrl(String url) {
        if (!url.contains("?")) url += "?";
        url += !url.contains("=") ? "token=" : "&token=";
        url += MMKVUtils.getToken();
        url += "&gravity=" + gravityUrlParam;
        url += "&standard=1";
        url += "&version_name=" + Constants.SDKVersionName.VERSION_NAME;
        webView.loadUrl(url);
        LogTool.e("url:" + url);
        SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        SystemBarUtil.hideBottomUIMenu(webDialog);
    }


    /**
     * Reuses the existing dialog and WebView when both remain, only re-showing and reloading;
     * otherwise builds them anew.
     */
    public void showWebDialog(String url) {
        if (notInitWebView) {
            return;
        }
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        MMKVUtils.isShowBannerDialog();
        if (webDialog != null && webView != null) {
            if (!webDialog.isShowing()) {
                showDialog();
            }
            loadUrl(url);
            return;
        }
        // Reached on first use or after finishFloatBall cleared the WebView; the new dialog reuses
        // dialogLayout when present and inflates a fresh one when it was cleared.
        webView = null;
        showDialog(url, activity);
    }

    public void webViewReLoad() {
        // WebView calls must run on the main thread, so the reload is posted there; the null check
        // drops it when no page has been built or it was destroyed.
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadUrl(FLOAT_URL);
            }
        });
    }

    public void finishFloatBall() {
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                webView.destroy();
                // The page's layout holds the destroyed view: the next page is built anew.
                webView = null;
                dialogLayout = null;
            }
            closeAllFloat();
        });
    }

    /**
     * Leaves the dialog closed, the ball hidden and the rolling message hidden.
     */
    public void closeAllFloat() {
        if (webDialog != null) {
            webDialog.dismiss();
        }
        hideFloatBall();
        //隐藏滚动公告
        RollMsgHelper.get().hint();
    }


    /**
     * Hides the ball while the page is up so it does not sit on top of it.
     */
    private void showDialog() {
        if (webDialog != null) {
            webDialog.show();
        }
        hideFloatBall();
    }

    /**
     * Closing through the layout tap asks for the ball again; showFloatBall's own checks still
     * decide whether it appears.
     */
    private void closeDialog() {
        if (webDialog != null) {
            webDialog.dismiss();
        }
        showFloatBall();
    }


    /**
     * Returns null until the ball has been built.
     */
    public ViewGroup.MarginLayoutParams getLayoutParams() {
        if (floatBall != null) {
            return floatBall.getLayoutParams();
        }
        return null;
    }


}
