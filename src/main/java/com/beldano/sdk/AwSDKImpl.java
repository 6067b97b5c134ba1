/*
 * Implements the SDK entry points the game calls, writing shared state on AwSDK and Constants that
 * the SDK's other classes read. initApplication runs once per process: it sets up MMKV storage,
 * the Google advertising id lookup, the WebView data directory and the X5 kernel. init then takes
 * the game's Activity, reads manifest metadata into Constants and registers the device, payment,
 * sharing and network helpers. Login, payment and exit go through the main looper or wait for the
 * SDK config to load, and the Activity lifecycle methods forward to channel, dialog and install
 * helpers. onDestroy clears the init flag and unregisters receivers, so a later Activity can run
 * init again.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bun.miitmdid.core.JLibrary;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.ApiManage;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.receiver.AWActivityLifecycleCallbacks;
import com.beldano.sdk.receiver.NetworkReceiver;
import com.beldano.sdk.receiver.SoftKeyBoardListener;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.ExitGameDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.util.AdvertisingIdUtil;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.CrashHandler;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sdk.douyin.DYShare;
import sdk.weichat.pay.WeChatRecharge;

/**
 * 真实的SDK
 */

public class AwSDKImpl implements IAwSDK {
    /**
     * Guards init(); onDestroy resets it so a later Activity in the same process can be set up
     * again. It is volatile so a write on one thread is seen by a check on another.
     */
    private static volatile boolean isInitialized = false;
    /**
     * Guards initApplication(); nothing in this class resets it, so application-level setup runs
     * at most once per process.
     */
    private static volatile boolean isInitializedApplication = false;
    /**
     * A single instance is kept so onCreate and onDestroy unregister exactly the object that
     * initApplication registered.
     */
    private final AWActivityLifecycleCallbacks awActivityLifecycleCallbacks = new AWActivityLifecycleCallbacks();
    /**
     * When DOME_APP_ID is non-empty before init() runs, these two fields replace the AW_APP_ID and
     * AW_APP_KEY values read from the manifest.
     */
    public static String DOME_APP_ID; //Demo后台创建的游戏ID
    public static String DOME_APP_KEY;//Demo后台创建的游戏 APP_KEY
    /**
     * Kept so onDestroy can unregister the same receiver that init registered; it stays null until
     * init runs.
     */
    private NetworkReceiver networkReceiver;

    /**
     * SDK 必须初始化，才能使用
     *
     * @param mApplication 应用的 Application
     */
    @Override
    public void initApplication(@NonNull Application mApplication) {
        //防止重复初始化
        if (isInitializedApplication) return;
        // The flag is set before any setup work, so a second call returns early even if a step
        // below throws.
        isInitializedApplication = true;
        AwSDK.mApplication = mApplication;
        try {
            // A failure here is printed and ignored, so the rest of the application setup still
            // runs.
            JLibrary.InitEntry(mApplication);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChannelManage.initTencent();
        // MMKV storage needs this call before any MMKV instance is used.
        MMKV.initialize(mApplication);
        // The Google advertising id is fetched on the network IO executor, off the caller's
        // thread. Constants.ADID keeps its previous value until that task finishes.
        AppExecutors.getInstance().networkIO().execute(() -> {
            Constants.ADID = AdvertisingIdUtil.getGoogleAdId(AwSDK.mApplication);
        });

        // From Android P, WebView cannot share one data directory between processes. Every process
        // other than the main package process therefore gets a suffix named after that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String chromiumProcessName = Kits.Package.getProcessName(mApplication);
            if (!mApplication.getPackageName().equals(chromiumProcessName)) {
                WebView.setDataDirectorySuffix(chromiumProcessName);
            }
        }
        initX5WebView();
        mApplication.registerActivityLifecycleCallbacks(awActivityLifecycleCallbacks); //监听Activity生命周期

    }


    /**
     * 初始化x5内核SDK
     */
    private void initX5WebView() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    /**
     * 设置登录回调
     *
     * @param mLoginListener LoginListener 登录监听
     */
    @Override
    public void setLoginListener(@NonNull LoginListener mLoginListener) {
        // AwSDKNotifier reads this field inside a main-looper task to deliver login success or
        // logout.
        AwSDK.mLoginListener = mLoginListener;
    }


    @Override
    public void setPayListener(@NonNull PayListener mPayListener) {
        // Stored on AwSDK; nothing in this class reads it back.
        AwSDK.mPayListener = mPayListener;
    }


    /**
     * 初始化SDK
     *
     * @param mActivity 传递 游戏的Activity，用于展示登录界面等
     */
    @Override
    public void init(@NonNull Activity mActivity) {
        if (isInitialized) {
            return; //防止重复初始化
        }
        isInitialized = true;
        // These static references stay until the next init overwrites them. Dialogs,
        // onActivityResult and onWindowFocusChanged all use AwSDK.mActivity rather than their own
        // Activity.
        AwSDK.mActivity = mActivity;//Activity
        // The decor view is the window's top-level view, so dialogs added to it sit over the whole
        // game screen.
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView(); //用于展示弹框的容器
        Constants.IS_LANDSCAPE = Kits.isLandscapeScreen(mActivity);//是否是横屏
        Constants.APP_ID = Kits.Package.getAppMetaData("AW_APP_ID");//AW分配的游戏ID
        Constants.APP_KEY = Kits.Package.getAppMetaData("AW_APP_KEY");//AW分配的游戏ID的APP_KEY
        // Only the exact string "1" turns IP switching on; any other metadata value leaves it off.
        Constants.IS_SWITCH_IP = Kits.Package.getAppMetaData("AW_SWITCH_IP").equals("1"); //是否切换IP
        // Example: if DOME_APP_ID is a non-empty string, both APP_ID and APP_KEY come from the
        // DOME fields, even when DOME_APP_KEY is null.
        if (!TextUtils.isEmpty(DOME_APP_ID)) {
            Constants.APP_ID = DOME_APP_ID;
            Constants.APP_KEY = DOME_APP_KEY;
        }
        LogTool.e("APP_ID:" + Constants.APP_ID + "，CHANNEL_ID:" + ChannelManage.channelId + "，是否切换IP:" + Constants.IS_SWITCH_IP);
        Api.init(); //初始化 存在属性
        CrashHandler.getInstance().init(); //创建异常处理类
        DYShare.init(mActivity);
        ApiManage.registerProvider(); //注入Routh
        DeviceUtil.init(mActivity);//获取本机，IMEI，MAC....
        PermissionsUtil.initPermission(mActivity); //Android权限申请
        WeChatRecharge.init(mActivity); //注册微信充值
        // The receiver is registered on the Activity, not the Application, so onDestroy must
        // unregister it through an Activity.
        initNetworkReceiver(mActivity);
        DeviceCodePresent.initOAId(mActivity);
        // Each time the soft keyboard listener fires, the bottom UI is hidden again on whichever
        // Activity AwSDK holds at that moment.
        SoftKeyBoardListener.setListener(mActivity, height -> SystemBarUtil.hideAllBottomUIMenu(AwSDK.mActivity));
    }

    /**
     * 网络切换广播
     */
    public void initNetworkReceiver(Activity activity) {
        //创建IntentFilter对象
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //创建一个广播监听对象
        networkReceiver = new NetworkReceiver();
        //注册Receiver
        activity.registerReceiver(networkReceiver, intentFilter);
    }


    /**
     * 开始登录
     */
    @Override
    public void startLogin() {
        // A GET_OAID_TIME of zero or less makes login wait a fixed 2500 ms.
        if (DeviceCodePresent.GET_OAID_TIME <= 0) {
            MainLooper.getInstance().postDelayed(LoginPresent::startLogin, 2500);
            return;
        }
        //距离GET_OAID_TIME还有剩余时间时，延迟到该时间再登录
        long delayTime = DeviceCodePresent.GET_OAID_TIME - System.currentTimeMillis();
        // Example: if GET_OAID_TIME is 1200 ms in the future, login is posted 1200 ms later. If
        // that time has already passed, delayTime is zero or negative and login is posted right
        // away.
        if (delayTime > 0) {
            MainLooper.getInstance().postDelayed(LoginPresent::startLogin, delayTime);
        } else {
            MainLooper.getInstance().post(LoginPresent::startLogin);
        }
    }

    /**
     * 执行支付    回调为 PayListener
     */
    @Override
    public void pay(@NonNull PayData payData) {
        // When no SDK config is stored, the config is fetched first and the dialog opens only from
        // onNext. If that request never reaches onNext, no dialog appears.
        if (MMKVUtils.getSdkConfig() == null) {
            SDKConfigPresent.getSdkConfig(true, new BaseHttpListener<SdkConfigBean>() {
                @Override
                public void onNext(SdkConfigBean data) {
                    showPayDialog(payData);
                }
            });
        } else {
            showPayDialog(payData);
        }

    }

    private void showPayDialog(@NonNull PayData payData) {
        // An empty pay-type list shows a dialog to fetch the config again instead of paying.
        // Otherwise the pay dialog opens only for a logged-in user; for a user who is not logged
        // in, this call does nothing.
        if (Kits.Empty.check(Constants.PAY_TYPE_LIST)) {
            new RegainSdkConfigDialog().show();
        } else if (!LoginPresent.isNoLogin()) {
            new PayDialog().show(payData);
        }
    }

    /**
     * 执行登出
     */
    @Override
    public void logout() {
        HttpClient.logout();
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit(@NonNull Activity mActivity, @NonNull ExitListener exitListener) {
        // Posted to the main looper, so the dialog is shown on the UI thread whichever thread
        // calls exit.
        MainLooper.getInstance().post(() -> new ExitGameDialog().show(mActivity, exitListener));
    }

    //Activity生命周期 onCreate
    @Override
    public void onCreate(@NonNull Activity activity) {
        // onDestroy unregisters the lifecycle callbacks: a next activity takes them up again
        // before it starts, registered once.
        if (AwSDK.mApplication != null) {
            AwSDK.mApplication.unregisterActivityLifecycleCallbacks(awActivityLifecycleCallbacks);
            AwSDK.mApplication.registerActivityLifecycleCallbacks(awActivityLifecycleCallbacks);
        }
    }

    //Activity生命周期 onResume
    @Override
    public void onResume(@NonNull Activity activity) {
        SystemBarUtil.hideAllBottomUIMenu(activity);
        ChannelManage.onResume(activity);
        // 3500 ms after each resume, QueryPayIndentDialog.queryLocalPayIndent runs, but only if
        // Api.PAY_URL is non-empty by then.
        MainLooper.getInstance().postDelayed(() -> {
            if (Kits.Empty.check(Api.PAY_URL)) return;
            QueryPayIndentDialog.queryLocalPayIndent();
        }, 3500);
    }

    //Activity生命周期 onPause
    @Override
    public void onPause(@NonNull Activity activity) {
        ChannelManage.onPause(activity);
        // Dialogs are hidden here, not dismissed. onWindowFocusChanged shows them again when focus
        // returns, while onDestroy dismisses them.
        DialogManage.hintAllDialog();
    }

    //Activity生命周期 onStart
    @Override
    public void onStart(@NonNull Activity activity) {

    }

    //Activity生命周期 onStop
    @Override
    public void onStop(@NonNull Activity activity) {
    }

    //Activity生命周期 onRestart
    @Override
    public void onRestart(@NonNull Activity activity) {

    }

    //Activity生命周期 onDestroy
    @Override
    public void onDestroy(@NonNull Activity activity) {
        // Only init's flag is reset here, so the game's next activity in the same process is
        // taken up by init() again; initApplication() still returns early.
        isInitialized = false;
        SocketHelper.destroyConnection();
        DialogManage.dismissAllDialog();
        FloatBallHelper.get().finishFloatBall();
        // The unregister calls are wrapped, so an exception is logged instead of reaching the
        // game's onDestroy. If unregisterReceiver throws, the lifecycle callbacks are not removed.
        try {
            if (networkReceiver != null) {
                activity.unregisterReceiver(networkReceiver);
            }
            if (AwSDK.mApplication != null) {
                AwSDK.mApplication.unregisterActivityLifecycleCallbacks(awActivityLifecycleCallbacks);
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    //Activity生命周期 onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the web view service first; only the install-unknown-app request
        // code continues below.
        WebViewServicePresent.onActivityResult(requestCode, resultCode, data);
        //请求安装未知应用来源的返回
        if (requestCode == InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP) {
            // The install uses the Activity stored by init, not the one that received the result.
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                LogTool.e("activity is null!!!");
                return;
            }
            String apkFilePath = InstallApkUtil.APK_FILE_PATH;
            if (Kits.Empty.check(apkFilePath)) {
                LogTool.e("apk_file_path is null!!!");
                return;
            }
            // If the APK check fails, nothing is installed and nothing is logged.
            if (InstallApkUtil.apkIsIntact(activity, apkFilePath)) {
                File file = new File(apkFilePath);
                // From Android O, installing an APK from an unknown source needs the app's own
                // permission. Without it, the result is only logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //判断是否有安装未知来源应用的权限
                    boolean installAllowed = activity.getPackageManager().canRequestPackageInstalls();
                    if (installAllowed) {
                        InstallApkUtil.installApk(activity, file);
                    } else {
                        LogTool.e("没有安装未知来源应用权限");
                    }
                } else {
                    // Before O there is no per-app check, so the install goes ahead directly.
                    InstallApkUtil.installApk(activity, file);
                }
            }
        }
    }

    //Activity生命周期 onNewIntent
    @Override
    public void onNewIntent(Intent intent) {

    }

    //Activity生命周期 onWindowFocusChanged
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The flag is set on every focus change, whether focus is gained or lost.
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
        if (hasFocus) {
            // Dialogs hidden in onPause come back when focus returns, and the bottom UI is hidden
            // again.
            DialogManage.showAllDialog();
            SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        }
    }

    /**
     * 是否运行在模拟器上
     *
     * @return true 在模拟器中
     */
    @Override
    public boolean isEmulator(@NonNull Activity mActivity) {
        // Checks the Activity passed in, not the one stored by init.
        return EmulatorDetectUtil.isEmulator(mActivity);
    }

    @Override
    public void adReport(@NonNull AdReportData adReportData) {
        // Ad reports go out only while SDKConfigPresent.IS_CLIENT_AD_REPORT is true; otherwise the
        // call does nothing.
        if (SDKConfigPresent.IS_CLIENT_AD_REPORT) {
            SocketHelper.adReport(adReportData);
        }

    }

    @Override
    public void gameReport(@NonNull GameReportData gameReportData) {
        // The report is sent either way. When IS_ROLE_REPORT is true, the server and role ids are
        // blanked on the caller's own object first, so the caller sees the change too.
        if (SDKConfigPresent.IS_ROLE_REPORT) {
            //服务器与角色信息清空后再上报
            gameReportData.serverId = "";
            gameReportData.roleId = "";
        }
        SocketHelper.gameReport(gameReportData);
    }

    @Override
    public void saveUserGameData(String gameData) {
        SocketHelper.saveUserGameData(gameData);
    }

    @Override
    public void getUserGameData(@NonNull GameUserDataCallback callback) {
        // Only one callback is held. A second call before the reply replaces it, and
        // AwSDKNotifier.notifyGameUserInfo delivers to whichever callback is stored at that
        // moment.
        AwSDK.gameUserDataCallback = callback;
        SocketHelper.getUserGameData();
    }

    @Override
    public void saveGameConfigData(String key, String value) {
        SocketHelper.saveGameConfigData(key, value);
    }

    @Override
    public void getGameConfigData(String key, @NonNull GameConfigDataCallback callback) {
        // As with user data, a later call replaces the stored callback, and notifyGameConfigInfo
        // delivers the result to the latest one for any key.
        AwSDK.gameConfigDataCallback = callback;
        SocketHelper.getGameConfigData(key);

    }

    /**
     * 统计
     *
     * @param eventName 事件名称
     * @param data      参数
     */
    @Override
    public void gameCustomReport(String eventName, @NonNull Map<String, Object> data) {
        // The event is not sent from here. It is saved through MMKVUtils.saveEventData, with the
        // caller's map stored as its properties.
        EventData.EventsBean eventData = new EventData.EventsBean();
        eventData.event = eventName;
        eventData.properties = data;
        MMKVUtils.saveEventData(eventData);
    }


    /**
     * 显示悬浮球
     */
    @Override
    public void showFloatBall() {
        // isGameClose is false here and true in hintFloatBall, so it records the game's last show
        // or hide request.
        FloatBallHelper.isGameClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    /**
     * 隐藏悬浮球
     */
    @Override
    public void hintFloatBall() {
        FloatBallHelper.isGameClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    /**
     * 抖音分享
     *
     * @param filePathList 分享本地存储路径
     * @param shareType    分享类型
     */
    @Override
    public void shareDY(ArrayList<String> filePathList, int shareType) {
        // Sharing is skipped without any message unless DYShare.isInit is true; init() calls
        // DYShare.init.
        if (DYShare.isInit) {
            DYShare.share(filePathList, shareType);
        }
    }
}
