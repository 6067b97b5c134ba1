/*
 * Static bridge between the game's JavaScript and native features: JS calls these methods, and
 * answers go back through ExportJavaFunction.CallBackToJS under the same method name. JS may ask
 * for the uuid or the real-name data before they exist; then a pending flag is set, and the init
 * method sends the answer once when the value arrives. The ad manager is built only after both the
 * activity and the ad SDK are ready, whichever comes last. Ad playback and splash updates are
 * posted to m_Handler so they run on the main thread.
 */
package demo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import eldetia.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    /**
     * Bound to the main looper; AdManager also posts its load retries here.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    public static MainActivity mMainActivity = null;

    public static String uuid = null;

    private static AdManager adMgr;
    private static boolean bSdkInited = false;
    /**
     * Set when JS asked for the uuid before initUUID ran, and cleared once the delayed answer is
     * sent.
     */
    public static boolean bCalluuid = false;

    public static void onAdSdkInit() {
        // 广告sdk初始化完成
        bSdkInited = true;
        initAdMgr();
        Log.d("aw", "ad sdk init success");
    }

    private static JSONObject realData = null;
    /**
     * Set by getRealName when no data exists yet, and read by initRealName.
     */
    private static boolean callRealName = false;
    public static void initRealName(int gender, String birthDate) {
        Log.e("aw", "call init real name");
        // Replaced on each call, so a later call changes what getRealName returns afterwards.
        realData = new JSONObject();
        try {
            realData.put("gender", gender);
            realData.put("birthDate", birthDate);

            // JS asked before the data existed, so answer now, once, as getUUID does.
            if (callRealName) {
                Log.e("aw", "延迟回调信息给js");
                ExportJavaFunction.CallBackToJS(JSBridge.class, "getRealName", realData.toString());
                callRealName = false;
            }
        } catch (Exception ex) {
            Log.e("aw", "init real name exception "+ex.toString());
        }
    }

    /**
     * Answers at once if initRealName has run. Otherwise it only records the request, and
     * initRealName sends the answer.
     */
    public static void getRealName() {
        if (realData != null) {
            Log.e("aw", "直接回调给js");
            ExportJavaFunction.CallBackToJS(JSBridge.class, "getRealName", realData.toString());
        } else {
            callRealName = true;
        }
    }

    public static void initActivity(MainActivity activity) {
        mMainActivity = activity;

        initAdMgr();
    }

    // 获取uuid
    public static void getUUID() {
        if (uuid != null) {
            Log.e("aw", "direct uuid");
            ExportJavaFunction.CallBackToJS(JSBridge.class, "getUUID", uuid);
        } else {
            Log.e("aw", "wait uuid");
            bCalluuid = true;
        }
    }

    // 初始化uuid
    public static void initUUID(String id) {
        // Stored before the flag check so every getUUID call from now on answers directly.
        uuid = id;

        Log.e("aw", "init uuid");
        if (bCalluuid) {
            Log.e("aw", "callback uuid");
            ExportJavaFunction.CallBackToJS(JSBridge.class, "getUUID", uuid);
            bCalluuid = false;
        }
    }

    // init managers
    private static void initAdMgr() {
        // Needs both the activity and SDK init. onAdSdkInit and initActivity each call this, so
        // whichever runs second creates the manager and starts the first load. Each call made once
        // both are ready replaces adMgr with a new manager.
        if (mMainActivity != null && bSdkInited) {
            adMgr = new AdManager(mMainActivity);
            adMgr.loadVideo();
        }
    }

    // 看激励视频
    public static void playTapVideo() {
        Log.d("aw", "playTapVideo: ");
        // Both paths send JSON such as {"result":true} to JS under the name playTapVideo. The
        // result is true only when the ad closes after a verified reward.
        final AdManager.AdResultListener listener = new AdManager.AdResultListener() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                try {
                    result.put("result", true);
                } catch (JSONException e) {
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "playTapVideo", result.toString());
            }

            @Override
            public void onFail() {
                JSONObject result = new JSONObject();
                try {
                    result.put("result", false);
                } catch (JSONException e) {
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "playTapVideo", result.toString());
            }
        };
        if (adMgr == null) {
            // Fails on the caller's thread right away; the toast is posted, as a toast needs the
            // UI thread's looper.
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mMainActivity, "广告初始化失败", Toast.LENGTH_SHORT).show();
                }
            });
            listener.onFail();
        } else {
            // Playback starts on the main thread. Its listener fires later from the ad's close
            // callback, or at once if playVideo finds no activity or no loaded ad.
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    adMgr.playVideo(listener);
                }
            });
        }
    }

    // 隐藏闪屏
    public static void hideSplash() {
        // 注意在UI线程中隐藏
        Log.e("aw", "hide splash");
        m_Handler.post(new Runnable() {
            public void run() {
                // Reads MainActivity's static splash dialog when the posted task runs, not when JS
                // makes the call.
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    // 调用登录
    public static void startLogin() {
        m_Handler.post(new Runnable() {
            public void run() {
                JSBridge.mMainActivity.startLogin();
            }
        });

    }

    public static void setFontColor(final String color) {
        m_Handler.post(new Runnable() {
            public void run() {
                // Color.parseColor accepts forms such as "#ff0000" and throws on an unknown
                // string. The throw happens inside the posted task, not in this call.
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    public static void setTips(final JSONArray tips) {

        m_Handler.post(new Runnable() {
            public void run() {

                try {
                    // Copies the JSON array into a String[] on the main thread; a JSONException
                    // stops the copy and setTips is not called.
                    String[] strings = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        strings[i] = tips.getString(i);

                    }
                    MainActivity.mSplashDialog.setTips(strings);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void bgColor(final String color) {
        m_Handler.post(new Runnable() {
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    public static void loading(final double percent) {
        m_Handler.post(new Runnable() {
            public void run() {
                // The cast truncates toward zero, so 42.9 is shown as 42.
                MainActivity.mSplashDialog.setPercent((int) percent);
            }
        });
    }

    public static void showTextInfo(final boolean bshow) {
        m_Handler.post(new Runnable() {
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(bshow);
            }
        });
    }

}
