/*
 * Public entry point of the SDK, exposed as a singleton. Most of its methods log a marker and pass
 * the call to one shared AwSDKImpl; init, pay, the float-ball toggles and shareDY are posted
 * through MainLooper instead. Listeners and the current Activity sit in public static fields that
 * other SDK classes read and write. Share calls first check that Api.API_BASE_URL_PHP is set and
 * then go to SharePresent. Login, real-name and WeChat-binding calls coordinate through static
 * flags on SplashDialog and LoginPresent.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.BindWeChatListener;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.ShowAuthNameListener;
import com.beldano.sdk.callback.ShowIndulgeHintListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SharePresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import sdk.weichat.extension.WeChatExtension;

/**
 * 提供交互的对外类
 */
@Keep
public class AwSDK {

    private AwSDK () {
    }

    /**
     * Returns the eagerly created instance. The private constructor does nothing, so every caller
     * gets this same object, and all real state lives in static fields.
     */
    public static AwSDK getInstance() {
        return M_AW_SDK;
    }

    /**
     * Created once when the class loads and shared by every facade method. Because it is static
     * final, it is never null when any method here runs.
     */
    private static final AwSDKImpl awSdkImpl = new AwSDKImpl();
    private static final AwSDK M_AW_SDK = new AwSDK();

    /**
     * These callback slots are public and static so other SDK classes can read them. Being
     * volatile, a callback assigned on one thread is seen by code that later runs on another, such
     * as the main-thread posts.
     */
    public static volatile LoginListener mLoginListener;
    public static volatile PayListener mPayListener;
    public static volatile DeviceCodeCallback deviceCodeCallback;
    public static volatile GameConfigDataCallback gameConfigDataCallback;
    public static volatile GameUserDataCallback gameUserDataCallback;
    /**
     * Unlike the listener fields these two are not volatile, and nothing in this class assigns
     * them.
     */
    public static Application mApplication;
    public static ViewGroup parentLayout;

    public void setLoginListener(@NonNull LoginListener loginListener) {
        LogTool.w("aw_method");
        awSdkImpl.setLoginListener(loginListener);
    }

    public void setPayListener(@NonNull PayListener payListener) {
        LogTool.w("aw_method");
        awSdkImpl.setPayListener(payListener);
    }

    public void initApplication(@NonNull Application application) {
        LogTool.w("aw_method");
        awSdkImpl.initApplication(application);
    }

    public void init(@NonNull Activity activity) {
        // The actual initialization runs later on the main thread, with the activity captured by
        // the lambda. This method can therefore return before AwSDKImpl.init has done anything.
        LogTool.w("aw_method" + activity.getClass().getName());
        /*主线程初始化*/
        MainLooper.getInstance().post(() -> awSdkImpl.init(activity));
    }

    public void startLogin() {
        LogTool.w("aw_method");
        // Login and fast login both end in the same AwSDKImpl.startLogin call. The only difference
        // is GAME_IS_READY_FAST_LOGIN (false here, true in fastLogin). These flags are set first
        // so the login flow sees them when it starts.
        SplashDialog.GAME_IS_READY_LOGIN = true;
        SplashDialog.GAME_IS_READY_FAST_LOGIN = false;
        awSdkImpl.startLogin();
    }

    /**
     *快速登录
     */
    public void fastLogin() {
        LogTool.w("aw_method");
        SplashDialog.GAME_IS_READY_LOGIN = true;
        SplashDialog.GAME_IS_READY_FAST_LOGIN = true;
        awSdkImpl.startLogin();
    }


    public void enterLaunchActivity(@NonNull Activity activity) {
        // Only logs the activity class name; no other work is done for the launch activity.
        LogTool.w("aw_method" + activity.getClass().getName());
    }


    public void enterGameMain() {
        LogTool.w("aw_method");
        // Entering the main game screen triggers the game-start notice.
        NoticeDialog.gameStartNotice();
    }

    public void pay(@NonNull PayData payData) {
        LogTool.w("aw_method");

        // When ClickUtils.isFastClick, given 1000 as its interval, returns true, the payment is
        // dropped with only a log line. Nothing is posted and PayListener gets no callback for
        // that attempt.
        if (ClickUtils.isFastClick(1000)) {
            LogTool.w("支付防爆点击");
            return;
        }
        MainLooper.getInstance().post(() -> awSdkImpl.pay(payData));
    }



    public void logout() {
        LogTool.w("aw_method");
        awSdkImpl.logout();
    }

    public void exit(@NonNull Activity activity, @NonNull ExitListener exitListener) {
        LogTool.w("aw_method");
        awSdkImpl.exit(activity, exitListener);
    }




    public void shareText(@NonNull Activity activity, String title, String description) {
        LogTool.w("aw_method");
        // Sharing is refused until the API base URL has been filled in. The caller only gets a log
        // entry, not an error callback.
        if (Kits.Empty.check(Api.API_BASE_URL_PHP)) {
            LogTool.w("Api待初始化");
            return;
        }
        SharePresent.shareText(activity, title, description);
    }

    /**
     * @param bitmap           分享图，不为空时优先使用
     * @param picUrl           分享图链接
     */
    public void weChatSharePicture(@NonNull Activity activity, Bitmap bitmap, String picUrl, int sharingScopeMode) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(Api.API_BASE_URL_PHP)) {
            LogTool.w("Api待初始化！");
            return;
        }

        // At least one image source is needed. A null bitmap together with an empty or missing
        // picUrl ends the call with a log line.
        if (bitmap == null && Kits.Empty.check(picUrl)) {
            LogTool.w("Bitmap 和 url都为空！");
            return;
        }
        // A non-null bitmap is checked first, so any picUrl passed with it is ignored.
        if (bitmap != null) {
            SharePresent.weChatSharePicture(activity, bitmap, sharingScopeMode);
        } else {
            SharePresent.weChatSharePicture(activity, picUrl, sharingScopeMode);
        }
    }

    public void weChatShareUrl(@NonNull Activity activity, String title, String description, String url, int sharingScopeMode) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(Api.API_BASE_URL_PHP)) {
            LogTool.w("Api待初始化！");
            return;
        }

        // Title, description and url are passed on without any checks here, unlike the picture
        // share.
        SharePresent.weChatShareUrl(activity, title, description, url, sharingScopeMode);
    }


    /*生命周期*/
    public void onCreate(@NonNull Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onCreate(activity);
    }

    public void onStart(@NonNull Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onStart(activity);
    }

    public void onRestart(@NonNull Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onRestart(activity);
    }

    public void onResume(@NonNull Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onResume(activity);
    }

    public void onPause(@NonNull Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onPause(activity);
    }

    public void onStop(@NonNull Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onStop(activity);
    }

    public void onDestroy(@NonNull Activity activity) {
        LogTool.w("aw_method");
        awSdkImpl.onDestroy(activity);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogTool.w("aw_dialog", "hasFocus:" + hasFocus);
        awSdkImpl.onWindowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
        // Unlike the other lifecycle methods, this one forwards without logging.
        awSdkImpl.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTool.w("aw_method");
        if (awSdkImpl != null) {
            awSdkImpl.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isEmulator(@NonNull Activity activity) {
        LogTool.w("aw_method");
        return awSdkImpl.isEmulator(activity);
    }


    public String getChannelId() {
        LogTool.w("aw_method");
        // Always returns the fixed string "sdkaw", whatever the real channel is; getRealChannelId
        // below gives the value held by ChannelManage.
        return "sdkaw";
    }

    public String getRealChannelId() {
        LogTool.w("aw_method");
        // Reads ChannelManage.channelId at call time, so it reflects whatever that field holds at
        // that moment.
        return ChannelManage.channelId;
    }


    public void setDeviceCodeCallback(DeviceCodeCallback deviceCodeCallback) {
        // Stores the callback directly, without a log line, and replaces any earlier one.
        AwSDK.deviceCodeCallback = deviceCodeCallback;
    }

    /*广告上报*/
    public void adReport(@NonNull AdReportData adReportData) {
        LogTool.w("aw_method");
        awSdkImpl.adReport(adReportData);
    }

    /*游戏上报*/
    public void gameReport(@NonNull GameReportData gameReportData) {
        LogTool.w("aw_method");
        awSdkImpl.gameReport(gameReportData);
    }
    /*游戏数据保存和云存储*/
    /*保存云数据*/
    public void saveUserGameData(String gameData) {
        LogTool.w("aw_method");
        awSdkImpl.saveUserGameData(gameData);
    }

    /*获取云数据*/
    public void getUserGameData(@NonNull GameUserDataCallback gameUserDataCallback) {
        LogTool.w("aw_method");
        awSdkImpl.getUserGameData(gameUserDataCallback);
    }

    /*游戏自定义数据保存*/
    public void saveGameConfigData(String key, String gameData) {
        LogTool.w("aw_method");
        awSdkImpl.saveGameConfigData(key, gameData);
    }

    /*获取游戏自定义的云数据*/
    public void getGameConfigData(String key, @NonNull GameConfigDataCallback gameConfigDataCallback) {
        LogTool.w("aw_method");
        awSdkImpl.getGameConfigData(key, gameConfigDataCallback);
    }

    public void gameCustomReport(String eventId, @NonNull Map<String, Object> map) {
        LogTool.w("aw_method");
        awSdkImpl.gameCustomReport(eventId, map);
    }

    /*悬浮球显示隐藏，在主线程执行*/
    public void showFloatBall() {
        LogTool.w("aw_method");
        // Showing and hiding are posted as method references, so the float ball changes on the
        // main thread after this method has returned.
        MainLooper.getInstance().post(awSdkImpl::showFloatBall);
    }

    public void hintFloatBall() {
        LogTool.w("aw_method");
        MainLooper.getInstance().post(awSdkImpl::hintFloatBall);
    }

    /**
     * 认证后回调用户的权限
     *
     */
    public static volatile UserAuthListener userAuthListener;

    public void setUserAuthListener(@NonNull UserAuthListener userAuthListener) {
        LogTool.w("aw_method");
        // Only stores the listener, replacing any earlier one; other SDK code reads it after
        // authentication.
        AwSDK.userAuthListener = userAuthListener;
    }

    public void showAuthNameDialog() {
        LogTool.w("aw_method");
        // A static call with no Activity argument.
        AuthNameDialog.show();
    }

    public static volatile ShowAuthNameListener showAuthNameListener;

    public void setShowAuthNameListener(ShowAuthNameListener listener) {
        LogTool.w("aw_method");
        showAuthNameListener = listener;
    }

    public static volatile ShowIndulgeHintListener showIndulgeHintListener;

    public void setShowIndulgeHintListener(ShowIndulgeHintListener listener) {
        LogTool.w("aw_method");
        showIndulgeHintListener = listener;
    }

    /**
     * 订单校验
     */
    public void indentCheck(String param, @NonNull IndentCheckListener listener) {
        LogTool.w("aw_method");
        // The param string goes to HttpClient unchanged, and the result comes back through the
        // listener.
        HttpClient.indentCheck(param, listener);
    }

    /**
     * 游戏主动调用实名认证
     */
    public void applyAuthName(@NonNull Activity activity, String name, String idCard) {
        LogTool.w("aw_method");
        HttpClient.certification(activity, name, idCard, new BaseHttpListener<AuthNameBean>() {
            @Override
            public void onNext(AuthNameBean authNameBean) {
                super.onNext(authNameBean);
                // Only a response carrying a data block counts as success. Its adult flag, sex,
                // age, birth date, remaining play time and message are applied through
                // AuthNamePresent. The float-ball web view is then reloaded and a toast is shown.
                // A null body or null data produces none of these effects. Failures go through
                // BaseHttpListener's other callbacks, which are not overridden here.
                if (authNameBean != null && authNameBean.data != null) {
                    AuthNameBean.DataBean bean = authNameBean.data;
                    AuthNamePresent.handleAlreadyAuthName(bean.is_adult, bean.sex, bean.age, bean.birth_date, bean.left_play_time, bean.msg);
                    FloatBallHelper.get().webViewReLoad();
                    ToastUtil.toast("实名认证成功");
                }
            }
        });
    }


    /*绑定微信*/
    public static volatile BindWeChatListener bindWeChatListener;

    public void bindWeChat(BindWeChatListener listener) {
        LogTool.w("aw_method");
        // The listener is stored before any readiness check, so it stays registered, replacing any
        // previous one, even when the call returns early below.
        bindWeChatListener = listener;
        // Before the SDK reports ready, the user gets a toast and no authorization starts.
        if (!SplashDialog.SDK_IS_READY) {
            ToastUtil.toast("请等待SDK初始化完毕");
            return;
        }

        // With no logged-in user the call ends silently.
        if (LoginPresent.isNoLogin()) {
            return;
        }

        //微信AppId未获取时先请求
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            // The WeChat app id is requested using mActivity and the "authorize" tag, and this
            // call then returns without starting authorization itself.
            HttpClient.getWXAppId(mActivity, "authorize");
            return;
        }
        // Reached only when the SDK is ready, a user is logged in, and a WeChat app id is known.
        WeChatExtension.startWeChatAuthorize();
    }


    /**
     * Not volatile, and not assigned in this class; bindWeChat reads it when it has to fetch the
     * WeChat app id.
     */
    public static Activity mActivity;

    /**
     * 抖音分享，listPic为分享的多张图片的list集合
     */
    public void shareDY(ArrayList<String> listPic, int shareType) {
        // Both arguments are captured by the posted lambda. The list is not copied here, so
        // changes the caller makes to it before the post runs are seen by AwSDKImpl.shareDY.
        LogTool.w("aw_method");
        /*主线程调用*/
        MainLooper.getInstance().post(() ->awSdkImpl.shareDY(listPic,shareType));

    }
}
