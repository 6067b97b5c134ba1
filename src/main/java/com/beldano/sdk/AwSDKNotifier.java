/*
 * Delivers SDK results to the callbacks the game registered on AwSDK, posting each one to the main
 * looper so the game receives it on the UI thread. Each task reads its callback when it runs, not
 * when it is posted, and does nothing if that callback is null. Only the login path logs a missing
 * listener.
 */
package com.beldano.sdk;

import android.support.annotation.Keep;
import android.util.Log;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

@Keep
public class AwSDKNotifier {

    /**
     * Non-null data is reported as a successful login. Null data is reported as a logout, with
     * isQuickLogin passed through unchanged.
     */
    public static void notifyUserInfo(LoginResultBean.DataBean data, int isQuickLogin) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.mLoginListener != null) {
                if (data != null) {
                    AwSDK.mLoginListener.onLoginSuccess(data);
                } else {
                    AwSDK.mLoginListener.onLogout(isQuickLogin);
                }
            } else {
                LogTool.e("LoginCallback is null !!!");
            }
        });

    }

    public static void notifyIMEI() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                // The IMEI values are read from Constants when the task runs, so any value set
                // between the call and the run is the one delivered.
                String imei = Constants.IMEI;
                String imei2 = Constants.IMEI2;
                AwSDK.deviceCodeCallback.onResultIMEI(imei, imei2);
                Log.d(LogTool.TAG_PUBLIC, "notifyIMEI：" + imei + "，imei2：" + imei2);
            }
        });
    }

    public static void notifyOAId() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                String oaId = Constants.OAID;
                AwSDK.deviceCodeCallback.onResultOAId(oaId);
                Log.d(LogTool.TAG_PUBLIC, "notifyOAId：" + oaId);
            }
        });
    }

    /**
     * gameData goes to the callback set by the last getUserGameData call; this path has no failure
     * branch.
     */
    public static void notifyGameUserInfo(String gameData) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameUserDataCallback != null) {
                AwSDK.gameUserDataCallback.onSuccessResult(gameData);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameUseInfo：" + gameData);
            }
        });
    }

    public static void notifyGameConfigInfo(String gameData) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameConfigDataCallback != null) {
                AwSDK.gameConfigDataCallback.onSuccessResult(gameData);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameConfigInfo：" + gameData);
            }
        });
    }

    /**
     * All four values are forwarded unchanged to userAuthListener after being logged.
     */
    public static void notifyAuth(int isAdult, int sex, int age, String birthday) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.userAuthListener != null) {
                LogTool.e("isAdult：" + isAdult + ",sex:" + sex + ",age:" + age + ",birthDate:" + birthday);
                AwSDK.userAuthListener.isAuth(isAdult, sex, age, birthday);
            }
        });
    }
}
