/*
 * Declares the public contract of the SDK: setup, login and payment with listener callbacks, game
 * and ad reporting, stored user game data and config values, sharing, float-ball control, and
 * hooks that mirror Activity lifecycle callbacks. Results of getUserGameData and getGameConfigData
 * arrive through callbacks rather than return values, and the host passes its own Activity into
 * most lifecycle hooks.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;

import java.util.ArrayList;
import java.util.Map;

public interface IAwSDK {
    //初始化
    void initApplication(@NonNull Application app);

    /**
     * Takes an Activity, unlike initApplication, which takes the Application object.
     */
    void init(@NonNull Activity activity);

    //是否模拟器
    boolean isEmulator(@NonNull Activity activity);

    //开始登录调用
    void startLogin();

    //设置登录回调
    void setLoginListener(@NonNull LoginListener listener);

    //设置支付回调
    void setPayListener(@NonNull PayListener listener);

    //退出SDK
    void exit(@NonNull Activity activity, @NonNull ExitListener listener);

    //支付接口
    void pay(@NonNull PayData payData);

    //游戏上报接口
    void gameReport(@NonNull GameReportData gameReportData);

    //广告上报接口
    void adReport(@NonNull AdReportData adReportData);

    //保存用户数据数据
    void saveUserGameData(String gameData);

    //获取用户数据
    void getUserGameData(@NonNull GameUserDataCallback callback);

    //保存配置数据
    void saveGameConfigData(String key, String value);

    //获取配置数据
    void getGameConfigData(String key, @NonNull GameConfigDataCallback callback);

    //自定义上报事件
    void gameCustomReport(String event, @NonNull Map<String, Object> map);

    //切换登录
    void logout();

    //显示SDK悬浮球
    void showFloatBall();

    //隐藏SDK悬浮球
    void hintFloatBall();

    //分享到抖音
    void shareDY(ArrayList<String> filePaths, int shareType);

    //生命周期
    void onCreate(@NonNull Activity activity);

    void onRestart(@NonNull Activity activity);

    void onStart(@NonNull Activity activity);

    void onResume(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);

    void onStop(@NonNull Activity activity);

    void onDestroy(@NonNull Activity activity);

    /**
     * onNewIntent, onWindowFocusChanged and onActivityResult receive only the raw framework
     * arguments and no Activity, so an implementation that needs one must keep it from an earlier
     * call.
     */
    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    /**
     * Argument order matches Activity.onActivityResult: request code, result code, then the result
     * Intent.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
