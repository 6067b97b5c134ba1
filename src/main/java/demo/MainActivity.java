/*
 * Hosts a full-screen game view together with the AwSDK account, share and lifecycle hooks.
 * onCreate shows a splash and starts the update check. The single-argument checkApkUpdate loads
 * config.ini and hands off to the two-argument version, which either runs AutoUpdateAPK, skips the
 * check, or asks the user to open network settings. A result of 1 makes initEngine build the
 * GameEngine plugin and show its view; any other value closes the activity. Returning from
 * settings with AR_CHECK_UPDATE reruns the whole check, and lifecycle callbacks forward to AwSDK
 * and, once isLoad is set, to the plugin.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.aw.box.jm.R;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;

import java.io.InputStream;

import eldetia.autoupdateversion.AutoUpdateAPK;
import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;
import eldetia.game.Market.GameEngine;
import eldetia.game.config.config;

public class MainActivity extends Activity {
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * isLoad becomes true only at the end of initEngine, and the lifecycle methods test it so they
     * never call into mPlugin while it is still null.
     */
    boolean isLoad = false;
    boolean isExit = false;
    /**
     * Static, so it holds the splash of the most recently created activity and is reachable
     * without an activity reference.
     */
    public static SplashDialog mSplashDialog = null;
    /**
     * Request code for the settings screen; onActivityResult matches it to restart the update
     * check.
     */
    public static final int AR_CHECK_UPDATE = 1;
    /**
     * Filled by the login callback and reset to null on logout.
     */
    private LoginResultBean.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to run before any content view is set, which here only happens later
        // in initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        JSBridge.initActivity(this);
        //显示启动画面
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();

        // When the update check is configured off, its callback runs synchronously, so initEngine
        // can finish before the AwSDK calls below.
        checkApkUpdate(this);

        AwSDK.getInstance().onCreate(this);
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean dataBean) {
                MainActivity.this.dataBean = dataBean;
                Log.e("aw", "登录成功" + dataBean.account);
            }

            @Override
            public void onLogout(int type) {
                dataBean = null;
            }
        });
        AwSDK.getInstance().init(this);

    }

    /**
     * Builds the plugin, attaches the runtime proxy, sets options, initialises it and only then
     * takes its view as content; isLoad is raised last so lifecycle forwarding starts once the
     * view is in place.
     */
    public void initEngine() {
        //插件初始化
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        ///设置项目是否单机运行，true 单机，false联网。
        mPlugin.game_plugin_set_option("localize", "true");
        ///设置游戏url。
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.js");
        mPlugin.game_plugin_init(3);
        //设置当前activity要显示的内容
        setContentView(mPlugin.game_plugin_get_view());

        isLoad = true;
    }

    // 检测网络连接
    public boolean isOpenNetwork(Context context) {
        // With network checking turned off in config, the method reports online without asking the
        // system.
        if (!config.GetInstance().m_bCheckNetwork)
            return true;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        // Offline if there is no active network, or it is not available, or it is not connected;
        // getActiveNetworkInfo is queried afresh for each test.
        if ((connManager.getActiveNetworkInfo() == null)
                || (!connManager.getActiveNetworkInfo().isAvailable())
                || (!connManager.getActiveNetworkInfo().isConnected())) {
            return false;
        }

        return true;
    }

    /**
     * The context must be an Activity, since both buttons cast it: "yes" opens wireless settings
     * for a result under the given request code, "no" finishes the activity.
     */
    public void settingNetwork(final Context context, final int request) {
        Builder builder = new Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 转入设置界面
                try {
                    Intent intent;
                    // SDK 版本大于 10 时进入无线设置界面
                    int ver = Integer.valueOf(Build.VERSION.SDK).intValue();
                    // Build.VERSION.SDK is a string, parsed to an int, e.g. "19" gives 19 and
                    // takes the standard wireless-settings action; 10 or lower addresses the
                    // settings component by class name.
                    if (ver > 10) {
                        intent = new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, request);
                } catch (Exception e) {
                    // A failure to open settings is only printed; the activity stays as it is.
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("否", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * The callback gets 1 to go ahead, or whatever AutoUpdateAPK reports. When offline it is not
     * called at all, and the flow resumes through onActivityResult after the settings screen.
     */
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {
            String NativeUpdate = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
            // "0" is also the default when the key is absent, so without this property the
            // Java-side check is skipped.
            if (!"0".equals(NativeUpdate)) { // 非 "0" 时由 Java 层检查 APK 更新
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer isUpdate) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(isUpdate);
                    }
                });
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                // Reports 1 at once so the caller starts the engine.
                callback.onReceiveValue(1);
            }
        } else {
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    public void checkApkUpdate(final Context context) {
        // config.ini is reloaded on every call, including each retry from onActivityResult, so the
        // network and update flags are read fresh before the check.
        InputStream config_src = MainActivity.this.getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(config_src);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer isUpdate) {
                // Only 1 starts the engine; any other value, such as 0, closes the activity.
                if (isUpdate == 1)
                    initEngine();
                else
                    MainActivity.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AwSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AwSDK.getInstance().onRestart(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the return from the settings screen restarts the update check; every result is
        // still passed on to AwSDK.
        if (requestCode == AR_CHECK_UPDATE) {
            checkApkUpdate(this);
        }
        AwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public void startLogin() {
        AwSDK.getInstance().startLogin();
    }

    public void shareText(View view) {
        AwSDK.getInstance().shareText(this, "weixin", "盲盒小家，你最爱的家");
    }

    public void weChatSharePicture(View view) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share);
        AwSDK.getInstance().weChatSharePicture(this, bitmap, "", 0);
    }

    public void weChatShareUrl(View view) {
        AwSDK.getInstance().weChatShareUrl(this, "https://www.taptap.com/app/222989", "盲盒小家", "你最爱的家", 0);

    }

    public void loginOut(View view) {
        AwSDK.getInstance().logout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The plugin only receives pause, resume and destroy after initEngine has run.
        if (isLoad)
            mPlugin.game_plugin_onPause();
        AwSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad)
            mPlugin.game_plugin_onResume();
        AwSDK.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLoad)
            mPlugin.game_plugin_onDestory();
        AwSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
