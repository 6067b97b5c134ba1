/*
 * Registers AwSDK callbacks and starts the ad SDK when the process starts, feeding their results
 * into JSBridge. Real-name results pass on sex and birth date, device-code results pass the OAID
 * or the first IMEI as the device ID, and a successful ad SDK start is reported through
 * onAdSdkInit.
 */
package demo;

import android.app.Application;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.UserAuthListener;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AwSDK.getInstance().setUserAuthListener(new UserAuthListener() {
            @Override
            public void isAuth(int isAdult, int sex, int age, String birthDate) {
                // Only sex and birthDate are passed on; isAdult and age are dropped.
                JSBridge.initRealName(sex, birthDate);
            }
        });
        AwSDK.getInstance().initApplication(this);
        // Both device-code results go to the same initUUID, so whichever arrives later overwrites
        // the earlier one there.
        AwSDK.getInstance().setDeviceCodeCallback(new DeviceCodeCallback() {
            @Override
            public void onResultOAId(String oaid) {
                JSBridge.initUUID(oaid);
            }

            @Override
            public void onResultIMEI(String imei, String imei2) {
                // Only the first IMEI is used; imei2 is dropped.
                JSBridge.initUUID(imei);
            }
        });

        TTAdSdk.init(this, new TTAdConfig.Builder()
                .useTextureView(false) //是否使用TextureView控件播放视频
                .appId("YOUR_AD_APP_ID") //appid
                .appName("盲盒小家") //app的名字
                .titleBarTheme(1) //落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(true) //测试阶段打开，可以通过日志排查问题
                .directDownloadNetworkType(4,5) //允许直接下载的网络类型
                .supportMultiProcess(false)//是否支持多进程
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                JSBridge.onAdSdkInit();
            }

            @Override
            public void fail(int code, String msg) {
                // A failed start is only logged, and JSBridge is not told.
                Log.e("aw", "ad fail code: " + code + " msg" + msg);
            }
        });
    }
}
