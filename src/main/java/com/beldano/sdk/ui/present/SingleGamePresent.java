/*
 * Polls connectivity once per second and shows or closes NetworkHintDialog on the main thread. The
 * check is scheduled only if IS_NO_NETWORK is already true when handleNoNetwork is called.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.receiver.AWActivityLifecycleCallbacks;
import com.beldano.sdk.ui.dialog.NetworkHintDialog;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.TimeUnit;

public class SingleGamePresent {

    /**
     * Counts consecutive offline seconds. With a limit of 5, the show is first posted on the fifth
     * offline tick and again on each tick after that; with the default limit of 0, it shows on the
     * first tick.
     */
    public static volatile int noNetworkTime = 0;
    public static volatile int noNetworkLimitTime;

    public static void handleNoNetwork() {
        if (!SDKConfigPresent.IS_NO_NETWORK) return;
        //每秒检查一次网络，已登录且在前台时无网络超过限制时长则弹出提示
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
            if (ContextUtil.isDestroy(AwSDK.mApplication)) return;
            if (!Kits.isNetConnected(AwSDK.mApplication) && !Kits.Empty.check(MMKVUtils.getToken()) && AWActivityLifecycleCallbacks.isFront) {
                noNetworkTime++;
                if (noNetworkTime >= noNetworkLimitTime)
                    MainLooper.getInstance().post(NetworkHintDialog::show);
            } else {
                // Being online, logged out (empty token) or in the background resets the count and
                // posts a close on that tick.
                noNetworkTime = 0;
                MainLooper.getInstance().post(NetworkHintDialog::close);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

}
